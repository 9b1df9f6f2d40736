/*
 * Mutable description of a virtual file: its path, its access permissions, and the secured and
 * denied flags that VirtualFile reads when it is built. The setters refuse a null path or null
 * permissions. Equality means the same concrete class and the same path.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public abstract class VirtualFileDescriptor {

    private String path;
    private AccessPermissions accessPermissions;
    private boolean secured;
    private boolean denied;

    protected VirtualFileDescriptor() {
    }

    protected VirtualFileDescriptor(VirtualFileDescriptor descriptor) {
        this.path = descriptor.path;
        // The permissions object is shared with the source descriptor by reference, not
        // duplicated.
        this.accessPermissions = descriptor.accessPermissions;
        this.secured = descriptor.secured;
        this.denied = descriptor.denied;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.notNull(path);

        this.path = path;
    }

    public AccessPermissions getAccessPermissions() {
        return accessPermissions;
    }

    public void setAccessPermissions(AccessPermissions accessPermissions) {
        Assert.notNull(accessPermissions);

        this.accessPermissions = accessPermissions;
    }

    public boolean isSecured() {
        return secured;
    }

    public void setSecured(boolean secured) {
        this.secured = secured;
    }

    public boolean isDenied() {
        return denied;
    }

    public void setDenied(boolean denied) {
        this.denied = denied;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj != null) && (getClass() == obj.getClass())) {
            VirtualFileDescriptor that = (VirtualFileDescriptor) obj;
            // path is null until setPath runs, so both this and hashCode need setPath called
            // first.
            return path.equals(that.path);
        }

        return false;
    }

    public int hashCode() {
        return path.hashCode();
    }
}
