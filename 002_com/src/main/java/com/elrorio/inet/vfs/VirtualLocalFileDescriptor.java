package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

/**
 * This class specifies a ownLocation with references to a real file or folder that can be added into <br>
 * any existing Account object as a descriptor.
 * <p/>
 * When such descriptor is added, all virtual requests for the resources under the ownLocation indicated <br>
 * will be mapped onto a real filesystem.
 */
public final class VirtualLocalFileDescriptor extends VirtualFileDescriptor {

    private String realPath;

    private boolean createIfNotExists;

    /**
     * New descriptors create missing targets by default. realPath stays null until setRealPath is
     * called, and equals and hashCode need it set.
     */
    public VirtualLocalFileDescriptor() {
        createIfNotExists = true;
    }

    /**
     * The create flag is copied as is, not reset to the default of true.
     */
    public VirtualLocalFileDescriptor(VirtualLocalFileDescriptor descriptor) {
        super(descriptor);

        this.realPath = descriptor.realPath;
        this.createIfNotExists = descriptor.createIfNotExists;
    }

    public VirtualLocalFileDescriptor(String virtualPath, AccessPermissions rights, String realPath, boolean createIfNotExists) {
        setPath(virtualPath);
        setAccessPermissions(rights);
        // A null realPath fails here, because setRealPath asserts it is not null.
        setRealPath(realPath);
        setCreateIfNotExists(createIfNotExists);
    }


    /**
     * Gets the real path of the real file or folder.
     *
     * @return the real path for the resources of the real filesystem.
     */
    public String getRealPath() {
        return realPath;
    }

    /**
     * Sets the real path of the real file or folder.
     *
     * @param realPath the real path for the resources of the real filesystem.
     */
    public void setRealPath(String realPath) {
        Assert.notNull(realPath);

        this.realPath = realPath;
    }

    /**
     * The name is the virtual path, not the real one.
     */
    public String getName() {
        return getPath();
    }

    /**
     * Returns if the filesystem should create the folder in the real filesystem if it does not exists.
     *
     * @return true to create the file or folder if it doesn't exist.
     */
    public boolean getCreateIfNotExists() {
        return createIfNotExists;
    }

    /**
     * Sets if the filesystem should create the folder in the real filesystem if it does not exists.
     *
     * @param createIfNotExists true to create the file or folder if it doesn't exist.
     */
    public void setCreateIfNotExists(boolean createIfNotExists) {
        this.createIfNotExists = createIfNotExists;
    }

    /**
     * Equality and hash rest on realPath alone, so descriptors mapping different virtual paths
     * onto the same real path are equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || (getClass() != obj.getClass()))
            return false;

        VirtualLocalFileDescriptor that = (VirtualLocalFileDescriptor) obj;
        return realPath.equals(that.realPath);
    }

    public int hashCode() {
        return realPath.hashCode();
    }
}
