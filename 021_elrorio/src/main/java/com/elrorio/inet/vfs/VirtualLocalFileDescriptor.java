package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

/**
 * Descriptor for the local virtual file system.
 */
public final class VirtualLocalFileDescriptor extends VirtualFileDescriptor {
    private String realPath;
    private boolean createIfNotExists;

    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),     // 0
        decodeString(toXorChars("")),     // 1
        decodeString(toXorChars(""))      // 2
    };


    /**
     * Constructs virtual file system's descriptor.
     *
     * @param path path.
     * @param accessPermissions access permissions.
     * @param secured flag is secured.
     * @param denied true if denied.
     * @param realPath real file path on disk.
     * @param createIfNotExists flag if create file if not exists.
     */
    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured, boolean denied, String realPath, boolean createIfNotExists) {
        super(path, accessPermissions, secured, denied);
        setRealPath(realPath);
        setCreateIfNotExists(createIfNotExists);
    }

    /**
     * Constructs virtual file system's descriptor.
     *
     * @param path path.
     * @param accessPermissions access permissions.
     * @param realPath real file path on disk.
     * @param createIfNotExists flag if create file if not exists.
     */
    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, String realPath, boolean createIfNotExists) {
        this(path, accessPermissions, false, false, realPath, createIfNotExists);
    }

    /**
     * Constructs virtual file system's descriptor.
     */
    public VirtualLocalFileDescriptor() {
        this.createIfNotExists = true;
    }

    /**
     * Creates new VirtualLocalFileDescriptor object with values copied from another VirtualLocalFileDescriptor object.
     *
     * @param source source descriptor.
     */
    public VirtualLocalFileDescriptor(VirtualLocalFileDescriptor source) {
        this(source.getPath(),
             source.getAccessPermissions(),
             source.isSecured(),
             source.isDenied(),
             source.realPath,
             source.createIfNotExists);
    }

    /**
     * @return real file path on disk.
     */
    public String getRealPath() {
        return realPath;
    }

    /**
     * @param realPath real file path on disk.
     */
    public void setRealPath(String realPath) {
        Assert.notNull(realPath);
        this.realPath = realPath;
    }

    public String getName() {
        return getPath();
    }

    /**
     * @return flag if create file if not exists.
     */
    public boolean getCreateIfNotExists() {
        return createIfNotExists;
    }

    /**
     * @param createIfNotExists flag if create file if not exists.
     */
    public void setCreateIfNotExists(boolean createIfNotExists) {
        this.createIfNotExists = createIfNotExists;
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

        VirtualLocalFileDescriptor that = (VirtualLocalFileDescriptor)obj;

        return realPath.equals(that.realPath);
    }

    /**
     * @return hashCode for object.
     */
    @Override
    public int hashCode() {
        return realPath.hashCode();
    }

    /**
     * Returns string representation of VirtualLocalFileDescriptor object.
     *
     * @return string representation of VirtualLocalFileDescriptor object.
     */
    @Override
    public String toString() {
        return strings[2]
                + realPath
                + '\''
                + strings[0]
                + createIfNotExists
                + strings[1]
                + super.toString();
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x67;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int csLen = cs.length;
        for (int i = 0; i < csLen; i++) {
            char c = cs[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x5e;
                    break;
                case 1:
                    c ^= 0x79;
                    break;
                case 2:
                    c ^= 0x78;
                    break;
                case 3:
                    c ^= 0x14;
                    break;
                case 4:
                default:
                    c ^= 0x67;
                    break;
            }
            cs[i] = c;
        }
        return new String(cs).intern();
    }
}
