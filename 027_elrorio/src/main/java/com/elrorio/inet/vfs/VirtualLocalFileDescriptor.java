package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable$VisitorException;

public final class VirtualLocalFileDescriptor extends VirtualFileDescriptor<FileDescriptorVisitor> {

    private String realPath;
    private boolean createIfNotExists;

    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured,
        boolean denied, boolean indexable, String realPath, boolean isCreateIfNotExists)
    {
        super(path, accessPermissions, secured, denied, indexable);

        setRealPath(realPath);
        setCreateIfNotExists(isCreateIfNotExists);
    }

    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, String realPath, boolean isCreateIfNotExists) {
        this(path, accessPermissions, false, false, true, realPath, isCreateIfNotExists);
    }

    public VirtualLocalFileDescriptor() {
        this.createIfNotExists = true;
    }

    public VirtualLocalFileDescriptor(VirtualLocalFileDescriptor copy) {
        this(copy.getPath(), copy.getAccessPermissions(), copy.isSecured(), copy.isDenied(), copy.isIndexable(),
            copy.realPath, copy.createIfNotExists);
    }

    public Object accept(FileDescriptorVisitor visitor) throws Visitable$VisitorException {
        return visitor.visit(this);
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
    public String toString() {
        return strings[0] +
                realPath + '\'' +
                strings[1] +
                createIfNotExists + '}' +
                super.toString();
    }
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 )
            chars[0] = (char)(chars[0] ^ 'V');
        return chars;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String decode(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(chars[i] ^ 'p');
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ 'V');
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ '\u0012');
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ 'K');
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ 'V');
            }
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
    };
}
