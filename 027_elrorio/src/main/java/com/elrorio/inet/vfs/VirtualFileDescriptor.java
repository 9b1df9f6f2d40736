package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Copyable;
import com.elrorio.util.Visitable;
import com.elrorio.util.Visitable$VisitorBase;

public abstract class VirtualFileDescriptor<V extends Visitable$VisitorBase>
    implements Visitable<V>, Copyable<VirtualFileDescriptor> {

    private String path;
    private AccessPermissions accessPermissions;
    private boolean secured;
    private boolean denied;
    private boolean indexable;

    protected VirtualFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured, boolean denied,
        boolean indexable)
    {
        setPath(path);
        setAccessPermissions(accessPermissions);
        setSecured(secured);
        setDenied(denied);
        setIndexable(indexable);
    }

    protected VirtualFileDescriptor() {
    }

    protected VirtualFileDescriptor(VirtualFileDescriptor copy) {
        this(copy.path, copy.accessPermissions, copy.secured, copy.denied, copy.indexable);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.notNull(path);
        this.path = VfsPaths.normalize(VfsPaths.getRoot(), path);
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

    public boolean isIndexable() {
        return indexable;
    }

    public void setIndexable(boolean indexable) {
        this.indexable = indexable;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VirtualFileDescriptor that = (VirtualFileDescriptor) o;

        if (!path.equals(that.path)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return strings[2] +
            path + '\'' +
            strings[1] +
            accessPermissions + strings[0] +
            secured + strings[4] +
            denied + strings[3] +
            indexable + '}';
    }
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 )
            chars[0] = (char)(chars[0] ^ '\"');
        return chars;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String decode(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(chars[i] ^ '\u0005');
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ 's');
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ '`');
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ 'P');
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ '\"');
            }
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };
}
