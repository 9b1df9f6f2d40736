/*
 * Wraps a java.io.File so that local disk files can be used through the JFile interface. Name,
 * path, size, type, modification time, hidden and writable state are read from the wrapped File
 * each time they are asked for. Owner, group, permissions, ACLs and most attribute flags are not
 * tracked: their getters return null, 0 or false, and their setters do nothing. The sync flag is
 * kept only in this object. Directory listings pass each child name through a JFileFilter, and
 * recursive deletion is built on that listing.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Java file
 */
public class JavaFile implements JFile {

    /** file */
    private final File file;

    /** SYNC flag */
    private boolean sync;

    /**
     * Creates JavaFile
     *
     * @param pathname filename
     */
    public JavaFile(String pathname) {
        // A relative pathname is kept as given; getPath later resolves it against the working
        // directory.
        Assert.notNull(pathname);
        file = new File(pathname);
    }

    /**
     * Creates JavaFile
     *
     * @param parent parent file
     * @param child  child file name
     */
    public JavaFile(JFile parent, String child) {
        Assert.notNull(parent);
        Assert.notNull(child);
        // Only a JavaFile parent is accepted, and the child is joined to the parent's absolute
        // path; for example, parent "/tmp" and child "a.txt" give "/tmp/a.txt".
        Assert.isTrue(parent instanceof JavaFile, "bad parent type");
        file = new File(parent.getPath(), child);
    }

    /** {@inheritDoc} */
    public String getFilename() {
        return file.getName();
    }

    /** {@inheritDoc} */
    public String getPath() {
        return file.getAbsolutePath();
    }

    /** {@inheritDoc} */
    public JFile getParentFile() {
        // The parent comes from the stored path string, so a single relative name such as "a.txt"
        // has no parent here even though its absolute path does.
        return file.getParent() == null ? null : new JavaFile(file.getParent());
    }

    /** {@inheritDoc} */
    public JFileType getType() {
        // The directory test comes first; a missing entry, or one that is neither a directory nor
        // a regular file, yields UNKNOWN.
        return file.isDirectory() ? JFileType.DIRECTORY : file.isFile() ? JFileType.REGULAR : JFileType.UNKNOWN;
    }

    /** {@inheritDoc} */
    public boolean isDirectory() {
        return file.isDirectory();
    }

    /** {@inheritDoc} */
    public long getFilesize() {
        return file.length();
    }

    /** {@inheritDoc} */
    public String getOwner() {
        return null;
    }

    /** {@inheritDoc} */
    public void setOwner(String owner) {
        //unsupported operation
    }

    /** {@inheritDoc} */
    public String getGroup() {
        return null;
    }

    /** {@inheritDoc} */
    public void setGroup(String group) {
        //unsupported operation
    }

    /** {@inheritDoc} */
    public JFilePermissions getPermissions() {
        return null;
    }

    /** {@inheritDoc} */
    public void setPermissions(JFilePermissions permissions) {
        //unsupported operation
    }

    /** {@inheritDoc} */
    public long getAccessTime() {
        return 0;
    }

    /** {@inheritDoc} */
    public long getAccessTimeNsec() {
        return 0;
    }

    /** {@inheritDoc} */
    public long getCreationTime() {
        return 0;
    }

    /** {@inheritDoc} */
    public long getCreationTimeNsec() {
        return 0;
    }

    /** {@inheritDoc} */
    public long getModificationTime() {
        // File.lastModified gives milliseconds, which are cut to whole seconds here; 1500 ms
        // becomes 1, and a missing file gives 0.
        return file.lastModified() / 1000;
    }

    /** {@inheritDoc} */
    public long getModificationTimeNsec() {
        return 0;
    }

    /** {@inheritDoc} */
    public JAcl[] getAcl() {
        return null;
    }

    /** {@inheritDoc} */
    public void setAcl(JAcl[] acls) {
        //unsupported operation
    }

    /** {@inheritDoc} */
    public boolean isReadOnly() {
        // canWrite is also false for a file that does not exist, so a missing file reports
        // read-only.
        return !file.canWrite();
    }

    /** {@inheritDoc} */
    public boolean isSystem() {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isHidden() {
        return file.isHidden();
    }

    /** {@inheritDoc} */
    public boolean isCaseInsensitive() {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isArchive() {
        return false;
    }

    /** {@inheritDoc} */
    public void setArchive(boolean archive) {
        //ignore flag
    }

    /** {@inheritDoc} */
    public boolean isEncrypted() {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isCompressed() {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isSparse() {
        return false;
    }

    /**
     * Always returns false.
     *
     * @return false
     */
    public boolean isSparce() {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isAppendOnly() {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isImmutable() {
        return false;
    }

    /** {@inheritDoc} */
    public void setImmutable(boolean immutable) {
        //ignore flag
    }

    /** {@inheritDoc} */
    public boolean isSync() {
        // The flag is never applied to the file on disk.
        return sync;
    }

    /** {@inheritDoc} */
    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /** {@inheritDoc} */
    public boolean exists() {
        return file.exists();
    }

    /** {@inheritDoc} */
    public void createNewFile() throws IOException {
        // The boolean result is ignored, so calling this on a file that already exists does not
        // throw.
        file.createNewFile();
    }

    /** {@inheritDoc} */
    public void createNewDirectory() throws IOException {
        // mkdir creates only the last path level; it fails if the parent is missing or the entry
        // already exists.
        if (!file.mkdir()) {
            throw new IOException("cannot create the directory");
        }
    }

    /** {@inheritDoc} */
    public void createNewLink(JFile target) throws IOException {
        throw new IOException("unsupported operation");
    }

    /** {@inheritDoc} */
    public void renameTo(JFile dest) throws IOException {
        Assert.isTrue(dest instanceof JavaFile, "bad destination type");
        if (!file.renameTo(((JavaFile)dest).file)) {
            throw new IOException("cannot rename the file");
        }
    }

    /** {@inheritDoc} */
    public void delete() throws IOException {
        if (!file.delete()) {
            throw new IOException("cannot delete the file");
        }
    }

    /** {@inheritDoc} */
    public void deleteRecursive() throws IOException {
        // A symbolic link is not followed, so only the link itself is removed by the final delete.
        // Children are deleted depth-first and then this entry is deleted. The first failure
        // throws and stops the walk, and entries already deleted stay deleted.
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            JFile[] list = listFiles();
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    list[i].deleteRecursive();
                } else {
                    list[i].delete();
                }
            }
        }
        delete();
    }

    /** {@inheritDoc} */
    public JFile[] listFiles() throws IOException {
        // Lists through a WildcardFileFilter with the pattern "*".
        return listFiles(new WildcardFileFilter("*"));
    }

    /** {@inheritDoc} */
    public JFile[] listFiles(JFileFilter filter) throws IOException {
        Assert.notNull(filter);
        // File.listFiles returns null when this is not a directory or the listing fails; that case
        // is turned into an IOException.
        File[] list = file.listFiles();
        if (list == null) {
            throw new IOException("cannot obtain the file list");
        } else {
            List files = new ArrayList();
            for (int i = 0; i < list.length; i++) {
                String name = list[i].getName();
                // The filter sees only the bare name, never the full path.
                if (filter.accepts(name)) {
                    files.add(new JavaFile(list[i].getPath()));
                }
            }
            return (JFile[])files.toArray(new JFile[files.size()]);
        }
    }

    /** {@inheritDoc} */
    public JFile getLinkTarget() throws IOException {
        throw new IOException("unsupported operation");
    }

    /** {@inheritDoc} */
    public JRandomAccessFile getRandomAccessFile(JFileOpenFlags openFlags, JAcl.Mask accessType) throws IOException {
        // This object is passed to JavaRandomAccessFile together with the open flags and the
        // access mask.
        return new JavaRandomAccessFile(this, openFlags, accessType);
    }

    /** {@inheritDoc} */
    public JFileSystem getFileSystem() {
        return JavaFileSystem.getInstance();
    }
}
