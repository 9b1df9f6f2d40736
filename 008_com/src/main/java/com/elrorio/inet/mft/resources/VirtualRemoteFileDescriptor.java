package com.elrorio.inet.mft.resources;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualDescriptorHandler;
import com.elrorio.util.Assert;

public final class VirtualRemoteFileDescriptor extends VirtualFileDescriptor<VirtualRemoteFileDescriptor.Handler> {
    private String name;
    public static int counter;

    public VirtualRemoteFileDescriptor(String path, AccessPermissions permissions, boolean secured, boolean denied, boolean indexable, String name) {
        super(path, permissions, secured, denied, indexable);
        setName(name);
    }

    /**
     * Creates a VirtualRemoteFileDescriptor
     */
    public VirtualRemoteFileDescriptor() {
        name = "";
    }

    public VirtualRemoteFileDescriptor(VirtualRemoteFileDescriptor fileDescriptor) {
        this(fileDescriptor.getPath(), fileDescriptor.getAccessPermissions(), fileDescriptor.isSecured(), fileDescriptor.isDenied(), fileDescriptor.isIndexable(), fileDescriptor.name);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    public VirtualRemoteFileDescriptor copy() {
        return new VirtualRemoteFileDescriptor(this);
    }


    public String getName() {
        return name;
    }

    /**
     * Sets name of this VirtualRemoteFileDescriptor
     *
     * @param name String
     */
    public void setName(final String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VirtualRemoteFileDescriptor that = (VirtualRemoteFileDescriptor) o;

        if (!path.equals(that.path)) {
            return false;
        }
        if (!name.equals(that.name)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = path.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return name;
    }

    public interface Handler extends VirtualDescriptorHandler {
        void handle(VirtualRemoteFileDescriptor descriptor) throws Exception;
    }
}
