package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

/**
 * Virtual file systems' descriptor.
 */
public abstract class VirtualFileDescriptor {
    private String path;
    private AccessPermissions accessPermissions;
    private boolean secured;
    private boolean denied;

    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),   // 0
        decodeString(toXorChars("")),   // 1
        decodeString(toXorChars("")),   // 2
        decodeString(toXorChars(""))    // 3
    };

    protected VirtualFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured, boolean denied) {
        setPath(path);
        setAccessPermissions(accessPermissions);
        setSecured(secured);
        setDenied(denied);
    }

    protected VirtualFileDescriptor() {
    }

    protected VirtualFileDescriptor(VirtualFileDescriptor source) {
        this.path = source.path;
        this.accessPermissions = source.accessPermissions;
        this.secured = source.secured;
        this.denied = source.denied;
    }

    /**
     * @return path.
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path path.
     */
    public void setPath(String path) {
        Assert.notNull(path);
        this.path = path;
    }

    /**
     * @return access permissions.
     */
    public AccessPermissions getAccessPermissions() {
        return accessPermissions;
    }

    /**
     * @param accessPermissions access permissions.
     */
    public void setAccessPermissions(AccessPermissions accessPermissions) {
        Assert.notNull(accessPermissions);
        this.accessPermissions = accessPermissions;
    }

    /**
     * @return true if file is secured.
     */
    public boolean isSecured() {
        return secured;
    }

    /**
     * @param secured true if file is secured.
     */
    public void setSecured(boolean secured) {
        this.secured = secured;
    }

    /**
     * @return true if file is denied.
     */
    public boolean isDenied() {
        return denied;
    }

    /**
     * @param denied true if file is denied.
     */
    public void setDenied(boolean denied) {
        this.denied = denied;
    }

    /**
     * Checks if this object is equal to {@code obj}.
     *
     * @param obj another object.
     * @return true if object is equal to this one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        VirtualFileDescriptor that = (VirtualFileDescriptor)obj;

        return path.equals(that.path);
    }

    /**
     * @return hashCode for object.
     */
    @Override
    public int hashCode() {
        return path.hashCode();
    }

    /**
     * Returns string representation of VirtualFileDescriptor object.
     *
     * @return string representation of VirtualFileDescriptor object.
     */
    @Override
    public String toString() {
        return strings[2]
                + path
                + '\''
                + strings[1]
                + accessPermissions
                + strings[3]
                + secured
                + strings[0]
                + denied
                + '}';
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x05;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int csLen = cs.length;
        for (int i = 0; i < csLen; i++) {
            char c = cs[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x52;
                    break;
                case 1:
                    c ^= 0x60;
                    break;
                case 2:
                    c ^= 0x67;
                    break;
                case 3:
                    c ^= 0x60;
                    break;
                case 4:
                default:
                    c ^= 0x05;
                    break;
            }
            cs[i] = c;
        }
        return new String(cs).intern();
    }
}
