/*
 * Base for descriptors of entries in a virtual file tree, holding a path, access permissions and
 * secured, denied and indexable flags. Subclasses implement accept to hand themselves to a handler
 * of type H, so code that walks descriptors can act on each subtype. The fields are protected, so
 * subclasses can write them without the notNull checks that the constructor and setters apply.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public abstract class VirtualFileDescriptor<H> {

    /**
     * Set by the full constructor or setPath, both of which reject null; the no-argument
     * constructor leaves path and accessPermissions null.
     */
    protected String path;
    protected AccessPermissions accessPermissions;

    protected boolean secured;
    protected boolean denied;
    protected boolean indexable;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    protected VirtualFileDescriptor(
        String path,
        AccessPermissions accessPermissions,
        boolean secured,
        boolean denied,
        boolean indexable) {

        Assert.notNull(path);
        // Stored exactly as given, whereas setPath resolves its argument first.
        this.path = path;
        Assert.notNull(accessPermissions);
        this.accessPermissions = accessPermissions;
        this.secured = secured;
        this.denied = denied;
        this.indexable = indexable;
    }

    protected VirtualFileDescriptor() {
    }

    protected VirtualFileDescriptor(VirtualFileDescriptor descriptor) {
        // Copies the field values; the AccessPermissions object is shared with the source, not
        // duplicated.
        this(
            descriptor.path,
            descriptor.accessPermissions,
            descriptor.secured,
            descriptor.denied,
            descriptor.indexable);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.notNull(path);
        // Resolved against VirtualPaths.emptyPath(), so the stored value can differ from the
        // argument.
        this.path = VirtualPaths.resolve(VirtualPaths.emptyPath(), path);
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

    /**
     * Declared to throw any Exception, so callers must handle checked exceptions raised while the
     * handler runs.
     */
    public abstract void accept(H handler) throws Exception;

    @Override
    public String toString() {
        // accessPermissions is rendered through its own toString.
        return STRINGS[4] + path + '\'' +
            STRINGS[3] + accessPermissions +
            STRINGS[2] + secured +
            STRINGS[0] + denied +
            STRINGS[1] + indexable +
            '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
