package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public final class VirtualLocalFileDescriptor extends VirtualFileDescriptor<LocalDescriptorListener> {

    private String realPath;
    private boolean createIfNotExists;
    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured,
                                      boolean denied, boolean indexable, String realPath, boolean createIfNotExists) {
        super(path, accessPermissions, secured, denied, indexable);

        setRealPath(realPath);
        setCreateIfNotExists(createIfNotExists);
    }

    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions,
                                      String realPath, boolean createIfNotExists) {
        this(path, accessPermissions, false, false, true, realPath, createIfNotExists);
    }

    public VirtualLocalFileDescriptor() {
        createIfNotExists = true;
    }

    public VirtualLocalFileDescriptor(VirtualLocalFileDescriptor fileDescriptor) {
        this(fileDescriptor.getPath(), fileDescriptor.getAccessPermissions(), fileDescriptor.isSecured(),
                fileDescriptor.isDenied(), fileDescriptor.isIndexable(), fileDescriptor.realPath,
                fileDescriptor.createIfNotExists);
    }

    @Override
    public void accept(LocalDescriptorListener visitor) throws Exception {
        visitor.onLocalFile(this);
    }

    public VirtualLocalFileDescriptor copy() {
        return new VirtualLocalFileDescriptor(this);
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        Assert.notNull(realPath);
        this.realPath = realPath;
    }

    public String getName() {
        return getPath();
    }

    public boolean getCreateIfNotExists() {
        return createIfNotExists;
    }

    public void setCreateIfNotExists(boolean createIfNotExists) {
        this.createIfNotExists = createIfNotExists;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VirtualLocalFileDescriptor that = (VirtualLocalFileDescriptor) o;

        if (!path.equals(that.path)) return false;
        if (!realPath.equals(that.realPath)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = path.hashCode();
        result = 31 * result + realPath.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return strings[1] + realPath + '\'' +
                strings[0] + createIfNotExists +
                '}' + super.toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 106 : i % 5 == 1 ? 121 : i % 5 == 2 ? 56 : i % 5 == 3 ? 17 : 3));
        }
        return new String(chars).intern();
    }

}
