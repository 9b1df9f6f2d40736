package com.elrorio.inet.mft.resources;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileDescriptorHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class VirtualRemoteFileDescriptor extends VirtualFileDescriptor<VirtualRemoteFileDescriptor.Handler> {

    private String name;
    private static int state;

    static {
        if (checkState() == 0) {
            setState(60);
        }
    }

    public VirtualRemoteFileDescriptor(String path, AccessPermissions permissions, boolean secured, boolean denied,
            boolean indexable, String name) {
        super(path, permissions, secured, denied, indexable);
        setName(name);
    }

    public VirtualRemoteFileDescriptor() {
        name = "";
    }

    public VirtualRemoteFileDescriptor(VirtualRemoteFileDescriptor descriptor) {
        this(descriptor.getPath(), descriptor.getAccessPermissions(),
                descriptor.isSecured(), descriptor.isDenied(), descriptor.isIndexable(), descriptor.name);
    }


    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public VirtualRemoteFileDescriptor copy() {
        return new VirtualRemoteFileDescriptor(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VirtualRemoteFileDescriptor that = (VirtualRemoteFileDescriptor) o;

        if (!path.equals(that.path)) return false;
        if (!name.equals(that.name)) return false;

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

    public static void setState(int state) {
        VirtualRemoteFileDescriptor.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int checkState() {
        if (getState() == 0) {
            return 82;
        }
        return 0;
    }

    public interface Handler extends VirtualFileDescriptorHandler {

        void handle(VirtualRemoteFileDescriptor descriptor) throws Exception;

    }

}
