package com.elrorio.inet.mft.resources;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileDescriptorHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class VirtualRemoteFileDescriptor extends VirtualFileDescriptor<VirtualRemoteFileDescriptor.Handler> {

    private String name;
    private static String[] decodedStrings;

    static {
        if (getDecodedStrings() == null) {
            setDecodedStrings(new String[4]);
        }
    }

    public VirtualRemoteFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured, boolean denied, boolean indexable, String name) {
        super(path, accessPermissions, secured, denied, indexable);
        setName(name);
    }

    public VirtualRemoteFileDescriptor() {
        this.name = "";
    }

    public VirtualRemoteFileDescriptor(VirtualRemoteFileDescriptor descriptor) {
        this(descriptor.getPath(),
                descriptor.getAccessPermissions(),
                descriptor.isSecured(),
                descriptor.isDenied(),
                descriptor.isIndexable(),
                descriptor.name);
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

    public static void setDecodedStrings(String[] strings) {
        VirtualRemoteFileDescriptor.decodedStrings = strings;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }


    public interface Handler extends VirtualFileDescriptorHandler {

        public void handle(VirtualRemoteFileDescriptor fileResource) throws Exception;
    }

}
