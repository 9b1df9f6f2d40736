/*
 * Abstract base for a virtual file entry. It holds a path, access permissions and three flags
 * (secured, denied, indexable), and is typed by the handler H that subclasses receive in accept.
 * The full and copy constructors go through the setters, so the path passes through
 * PathUtils.resolvePath and the permissions must be non-null. The protected no-arg constructor
 * leaves every field unset.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

/**
 * Describes a virtual file.
 */
public abstract class VirtualFileDescriptor<H> {

    /**
     * Protected, so subclasses can assign it directly and bypass the resolution done in setPath.
     */
    protected String path;

    protected AccessPermissions accessPermissions;

    protected boolean secured;

    protected boolean denied;

    protected boolean indexable;

    protected VirtualFileDescriptor(String path, AccessPermissions permissions, boolean secured, boolean denied, boolean indexable) {
        setPath(path);
        setAccessPermissions(permissions);
        setSecured(secured);
        setDenied(denied);
        setIndexable(indexable);
    }

    protected VirtualFileDescriptor() {
    }

    /**
     * The source's path is resolved again, and its AccessPermissions reference is stored as is
     * rather than duplicated, so both descriptors share one permissions object.
     */
    protected VirtualFileDescriptor(VirtualFileDescriptor descriptor) {
        this(descriptor.path, descriptor.accessPermissions, descriptor.secured, descriptor.denied, descriptor.indexable);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.notNull(path);
        // Stores the result of resolving the argument against PathUtils.emptyPath(), not the raw
        // string, so getPath may return a value that differs from the one passed in.
        this.path = PathUtils.resolvePath(PathUtils.emptyPath(), path);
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
     * Invokes the handler callback.
     *
     * @param handler the handler callback
     * @throws Exception thrown if the handler failed to process this descriptor
     */
    public abstract void accept(H handler) throws Exception;

    public String toString() {
        // Uses the labels in the order 4, 3, 1, 0, 2 between the path, the permissions and the
        // three flags, ending with a closing brace.
        return labels[4] + path + '\'' + labels[3] + accessPermissions + labels[1] + secured + labels[0] + denied + labels[2] + indexable + '}';
    }

    private static final String[] labels = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static char[] decodeChars(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^=  79;
        }
        return c;
    }

    /**
     * Each character is XORed with a key picked by its index mod 5, and the string is interned.
     */
    private static String decodeString(final char[] c) {
        for (int i = 0, j = c.length; i < j; ++i) {
            switch (i%5) {
                case 0: {
                    c[i] ^=  53;
                    break;
                }
                case 1: {
                    c[i] ^=  21;
                    break;
                }
                case 2: {
                    c[i] ^=  57;
                    break;
                }
                case 3: {
                    c[i] ^=  95;
                    break;
                }
                default: {
                    c[i] ^=  79;
                    break;
                }
            }
        }
        return (new String(c)).intern();
    }

}
