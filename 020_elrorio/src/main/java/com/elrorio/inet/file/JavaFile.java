package com.elrorio.inet.file;

import com.elrorio.util.m;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the <code>JFile</code> interface backed by <code>java.io.File</code> class.
 */
public class JavaFile implements JFile {

    /**
     * Standard constructor.
     * @param path full path for the file you are working with. The value <code>null</code> is not accepted.
     */
    public JavaFile(String path) {
        m.a((Object) path);
        target = new File(path);
    }

    /**
     * Standard constructor.
     * @param parent parent of the file you are working with. The value <code>null</code> is not accepted.
     * @param filename file name of the file you are working with. The value <code>null</code> is not accepted.
     */
    public JavaFile(JFile parent, String filename) {
        m.a(parent);
        m.a((Object) filename);
        m.a(parent instanceof JavaFile, strings[0]);
        target = new File(parent.getPath(), filename);
    }

    /**
     * Returns the file name of this file.
     * @return file name. The <code>null</code> value is never returned.
     */
    public String getFilename() {
        return target.getName();
    }

    /**
     * Returns the path of this file.
     * @return file path. The <code>null</code> value is never returned.
     */
    public String getPath() {
        return target.getAbsolutePath();
    }

    /**
     * Returns the parent of this file.
     * @return parent of this file. The <code>null</code> value indicates there is no parent.
     */
    public JFile getParentFile() {
        return target.getParent() == null ? null : new JavaFile(target.getParent());
    }

    /**
     * Returns the type of this file.
     * @return file type. The <code>null</code> value is never returned.
     */
    public JFileType getType() {
        return target.isDirectory() ? JFileType.DIRECTORY :
                target.isFile() ? JFileType.REGULAR :
                JFileType.UNKNOWN;
    }

    /**
     * Indicates whether this file represents a directory.
     * @return <code>true</code> indicates this file represents a directory,
     * <code>false</code> indicates otherwise.
     */
    public boolean isDirectory() {
        return target.isDirectory();
    }

    /**
     * Returns the size of this file.
     * @return file size.
     */
    public long getFilesize() {
        return target.length();
    }

    /**
     * Returns the owner of this file.
     * @return file owner. The <code>null</code> value indicates there is no known owner.
     */
    public String getOwner() {
        return null;
    }

    /**
     * Modifies the owner of this file.
     * @param owner new file owner. The <code>null</code> value is not accepted.
     */
    public void setOwner(String owner) {
    }

    /**
     * Returns the group of this file.
     * @return file group. The <code>null</code> value indicates there is no known group.
     */
    public String getGroup() {
        return null;
    }

    /**
     * Modifies the group of this file.
     * @param group new file group. The <code>null</code> value is not accepted.
     */
    public void setGroup(String group) {
    }

    /**
     * Returns the permissions of this file.
     * @return file permissions. The <code>null</code> value indicates there are no known permissions.
     */
    public JFilePermissions getPermissions() {
        return null;
    }

    /**
     * Modifies the permissions of this file.
     * @param permissions new file permissions. The <code>null</code> value is not accepted.
     */
    public void setPermissions(JFilePermissions permissions) {
    }

    /**
     * Returns the last access time of this file.
     * @return last access time. The value <code>0</code> indicates there is no
     * known last access time.
     */
    public long getAccessTime() {
        return 0;
    }

    /**
     * Returns the last access time nanoseconds of this file.
     * @return access time nanoseconds. The value <code>0</code> indicates there are no
     * known last access time nanoseconds.
     */
    public long getAccessTimeNsec() {
        return 0;
    }

    /**
     * Returns the creation time of this file.
     * @return creation time. The value <code>0</code> indicates there is no
     * known creation time.
     */
    public long getCreationTime() {
        return 0;
    }

    /**
     * Returns the creation time nanoseconds of this file.
     * @return creation time nanoseconds. The value <code>0</code> indicates there are no
     * known creation time nanoseconds.
     */
    public long getCreationTimeNsec() {
        return 0;
    }

    /**
     * Returns the last modification time of this file in seconds.
     * @return last modification time.
     */
    public long getModificationTime() {
        return target.lastModified() / 1000;
    }

    /**
     * Returns the last modification time nanoseconds of this file.
     * @return last modification time nanoseconds. The value <code>0</code> indicates there are no
     * known last modification time nanoseconds.
     */
    public long getModificationTimeNsec() {
        return 0;
    }

    /**
     * Returns ACL set for this file.
     * @return array of entity definitions. The <code>null</code> value indicates there are no
     * known ACL entity definitions.
     */
    public JAcl[] getAcl() {
        return null;
    }

    /**
     * Modifies ACL set for this file.
     * @param entities new list of entity definitions. The <code>null</code> value is not accepted.
     */
    public void setAcl(JAcl[] entities) {

    }

    /**
     * Indicates whether this file can only be read from.
     * @return <code>true</code> indicates this file can only be read from, <code>false</code> indicates otherwise.
     */
    public boolean isReadOnly() {
        return !target.canWrite();
    }

    /**
     * Indicates whether this file is part of the operating system or implements a portion of
     * the operating system.
     * @return <code>true</code> indicates this file is part of the operating system or implements a portion of
     * the operating system, <code>false</code> indicates otherwise.
     */
    public boolean isSystem() {
        return false;
    }

    /**
     * Indicates whether this file is hidden from casual file browsing mechanisms.
     * @return <code>true</code> indicates this file is hidden,
     * <code>false</code> indicates otherwise.
     */
    public boolean isHidden() {
        return target.isHidden();
    }

    /**
     * Indicates whether the file names in the directory containing
     * this file are treated as case insensitive.
     * @return <code>true</code> indicates this file is handles case insensitive file names,
     * <code>false</code> indicates otherwise.
     */
    public boolean isCaseInsensitive() {
        return false;
    }

    /**
     * Indicates whether this file is a candidate for archiving.
     * @return <code>true</code> indicates this file is a candidate for being archived, <code>false</code> indicates otherwise.
     */
    public boolean isArchive() {
        return false;
    }

    /**
     * Modifies the archive status of this file.
     * @param archive new archive status.
     */
    public void setArchive(boolean archive) {

    }

    /**
     * Indicates whether this file is encrypted.
     * @return <code>true</code> indicates this file is encrypted, <code>false</code> indicates otherwise.
     */
    public boolean isEncrypted() {
        return false;
    }

    /**
     * Indicates whether this file is compressed.
     * @return <code>true</code> indicates this file is compressed, <code>false</code> indicates otherwise.
     */
    public boolean isCompressed() {
        return false;
    }

    /**
     * Indicates whether this file is sparse.
     * @return <code>true</code> indicates this file is sparse, <code>false</code> indicates otherwise.
     */
    public boolean isSparse() {
        return false;
    }

    /**
     * Indicates whether this file is sparse.
     * @return <code>true</code> indicates this file is sparse, <code>false</code> indicates otherwise.
     */
    public boolean isSparce() {
        return false;
    }

    /**
     * Indicates whether this file is accessible only in append mode.
     * @return <code>true</code> indicates this file is accessible only in append mode, <code>false</code> indicates otherwise.
     */
    public boolean isAppendOnly() {
        return false;
    }

    /**
     * Indicates whether this file can be modified, renamed or deleted.
     * @return <code>true</code> indicates this file is immutable, <code>false</code> indicates otherwise.
     */
    public boolean isImmutable() {
        return false;
    }

    /**
     * Modifies the immutablity status of this file.
     * @param immutable new immutablity status.
     */
    public void setImmutable(boolean immutable) {
    }

    /**
     * Indicates whether all writes to this file should be performed synchronously or not.
     * @return <code>true</code> indicates all writes to this file are performed synchronously, <code>false</code> indicates otherwise.
     */
    public boolean isSync() {
        return sync;
    }

    /**
     * Modifies the synchronicity of this file.
     * @param sync new synchronicity status.
     */
    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * Tests whether the file with this pathname exists.
     * @return <code>true</code> indicates the file or directory exists, <code>false</code> indicates otherwise.
     */
    public boolean exists() {
        return target.exists();
    }

    /**
     * Creates a new file at this file's location.
     */
    public void createNewFile() throws IOException {
        target.createNewFile();
    }

    /**
     * Creates a new folder at this file's location.
     */
    public void createNewDirectory() throws IOException {
        target.mkdir();
    }

    /**
     * Links are not supported by this implementation; always throws.
     * @param targetFile target of the new link.
     */
    public void createNewLink(JFile targetFile) throws IOException {
        throw new IOException(strings[1]);
    }

    /**
     * Renames (moves) this file to the specified location.
     * @param newFile new location. The <code>null</code> value is not accepted.
     */
    public void renameTo(JFile newFile) throws IOException {
        m.a(newFile instanceof JavaFile, strings[2]);
        target.renameTo(((JavaFile) newFile).target);
    }

    /**
     * Deletes the file or directory denoted by this file.  If this file denotes a
     * directory, then the directory must be empty for this operation to be successful.
     */
    public void delete() throws IOException {
        target.delete();
    }

    /**
     * Recursively deletes the file or directory denoted by this file.
     */
    public void deleteRecursive() throws IOException {

        if (target.isDirectory()) {
            JFile[] files = listFiles();
            for (int i = 0, n = files.length; i < n; i++) {
                if (files[i].isDirectory()) {
                    files[i].deleteRecursive();
                }
                else {
                    files[i].delete();
                }
            }

        }
        delete();
    }

    /**
     * Returns array of files contained in this file if this file
     * represents a directory.
     */
    public JFile[] listFiles() throws IOException {
        return listFiles(new WildcardFileFilter(""));
    }

    /**
     * Returns array of files accepted by the specified filter contained in this
     * file if this file represents a directory.
     * @param filter file filter. The <code>null</code> value is not accepted.
     */
    public JFile[] listFiles(JFileFilter filter) throws IOException {
        m.a(filter);
        File[] files = target.listFiles();
        if (files == null) {
            throw new IOException(strings[3]);
        }
        List result = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            if (filter.accepts(files[i].getName())) {
                result.add(new JavaFile(files[i].getPath()));
            }
        }
        return (JFile[]) result.toArray(new JFile[result.size()]);
    }

    /**
     * Links are not supported by this implementation; always throws.
     */
    public JFile getLinkTarget() throws IOException {
        throw new IOException(strings[1]);
    }

    /**
     * Opens an access to this file.
     *
     * @param openFlags open flags.
     * @param acl acl mask.
     * @return open file.
     * @exception java.io.IOException this exception is throws if this method failse(e.g. access to the specified file is deinied
     * @exception java.lang.NullPointerException if <code>openFlags</code> or <code>acl</code> parameters
     * are specified as <code>null</code>
     */
    public JRandomAccessFile getRandomAccessFile(JFileOpenFlags openFlags, JAcl.Mask acl) throws IOException {
        return new JavaRandomAccessFile(this, openFlags, acl);
    }

    /**
     * Returns the file system this file belongs to.
     */
    public JFileSystem getFileSystem() {
        return JavaFileSystem.getInstance();
    }

    private final File target;
    private boolean sync;

    private final static String strings[] = new String[] {
                                                            "",
                                                            "",
                                                            "",
                                                            ""
                                                         };
}
