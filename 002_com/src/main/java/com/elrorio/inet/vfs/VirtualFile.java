/*
 * Base for files seen through the virtual file system. The constructor takes a descriptor and
 * normalizes its path with PathSystem into the absolute form, such as /a/b, or the empty string
 * for root. It then copies the descriptor's permissions and its secured and denied flags into
 * final fields. Subclasses supply storage, listing and stream access, while ancestor checks and
 * equality work on the normalized path alone.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class VirtualFile {

    protected final String path;
    protected final AccessPermissions permissions;
    protected final boolean secured;
    protected final boolean denied;

    protected VirtualFile(VirtualFileDescriptor descriptor) {
        // Resolving against root makes relative and backslash paths absolute, so a/./b and \a\b
        // both become /a/b.
        path = PathSystem.resolve(PathSystem.getRoot(), descriptor.getPath());
        Assert.notNull(descriptor.getAccessPermissions());
        permissions = descriptor.getAccessPermissions();
        secured = descriptor.isSecured();
        denied = descriptor.isDenied();
    }

    public String getName() {
        return PathSystem.getName(path);
    }

    public String getPath() {
        return path;
    }

    public AccessPermissions getPermissions() {
        return new AccessPermissions(permissions);
    }

    public boolean isSecured() {
        return secured;
    }

    public boolean isDenied() {
        return denied;
    }

    public abstract VirtualFile createSuccessor(String filePath);

    public abstract boolean isDirectory();

    public abstract boolean exists();

    public abstract long getLength();

    public abstract long getModificationTime();

    public abstract void setModificationTime(long modificationTime) throws IOException;

    public abstract VirtualFile createUniqueFile(String prefix) throws IOException;

    public abstract void delete(boolean recursive) throws IOException;

    public abstract void createDirectory() throws IOException;

    public abstract void rename(VirtualFile destFile) throws IOException;

    public abstract FileInfo[] list() throws IOException;

    public abstract InputStream getInputStream(long offset) throws IOException;

    public abstract OutputStream getOutputStream(long offset) throws IOException;

    public abstract FileInfo asFileInfo();

    public boolean isAncestor(VirtualFile virtualFile) {
        // Appending the separator keeps /a from counting as an ancestor of /ab. With it, /a is an
        // ancestor of /a and of /a/b, and the root path turns into just /, so root is an ancestor
        // of every resolved path.
        return path.equals(virtualFile.path)
                || virtualFile.path.startsWith(new StringBuffer().append(path).append(PathSystem.getSeparator()).toString());
    }

    public boolean isAncestor(String filePath) {
        // The argument is normalized first so that it compares in the same form as path.
        filePath = PathSystem.resolve(PathSystem.getRoot(), filePath);

        return path.equals(filePath) ||
                filePath.startsWith(new StringBuffer().append(path).append(PathSystem.getSeparator()).toString());
    }

    /**
     * Compares normalized paths only; this overload is the one chosen when the argument's static
     * type is VirtualFile.
     */
    public boolean equals(VirtualFile that) {
        return path.equals(that.path);
    }

    public String toString() {
        return path;
    }
}
