/*
 * Backs the JFile interface with a java.io.File, answering queries and performing create, rename,
 * delete and listing through it, and turning the false or null results by which File signals
 * failure into IOException. Paths handed out are absolute, each parent or child it returns is a
 * new JavaFile built from a path, and opening for I/O goes to JavaRandomAccessFile.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class JavaFile implements JFile {


    private final File file;
    private boolean sync;


    public JavaFile(String path) {
        super();
        Assert.notNull(path);
        this.file = new File(path);
    }


    /**
     * The parent must itself be a JavaFile; its absolute path becomes the directory that name is
     * resolved in.
     */
    public JavaFile(JFile file, String name) {
        super();
        Assert.notNull(file);
        Assert.notNull(name);
        Assert.isTrue(file instanceof JavaFile, "bad parent type");
        this.file = new File(file.getPath(), name);
    }


    public String getFilename() {
        return file.getName();
    }
    
    
    public String getPath() {
        return file.getAbsolutePath();
    }


    /**
     * Uses the path as given at construction, not the absolute one, so a bare name such as "a.txt"
     * has no parent and null is returned.
     */
    public JFile getParentFile() {
        return file.getParent() == null ? null : new JavaFile(file.getParent());
    }
    

    /**
     * Only directories and regular files are told apart; a missing path or any other kind of entry
     * reports UNKNOWN.
     */
    public JFileType getType() {
        if (file.isDirectory()) {
            return JFileType.DIRECTORY;
        } else if (file.isFile()) {
            return JFileType.REGULAR;
        } else {
            return JFileType.UNKNOWN;
        }
    }


    public boolean isDirectory() {
        return file.isDirectory();
    }


    public long getFilesize() {
        return file.length();
    }


    public String getOwner() {
        return null;
    }


    public void setOwner(String owner) {
    }


    public String getGroup() {
        return null;
    }


    public void setGroup(String group) {
    }


    public JFilePermissions getPermissions() {
        return null;
    }


    public void setPermissions(JFilePermissions permissions) {
    }


    public long getAccessTime() {
        return 0;
    }


    public long getAccessTimeNsec() {
        return 0;
    }


    public long getCreationTime() {
        return 0;
    }


    public long getCreationTimeNsec() {
        return 0;
    }


    /**
     * File reports milliseconds, so this divides down to whole seconds, e.g. 12345 ms gives 12; a
     * missing file gives 0.
     */
    public long getModificationTime() {
        return file.lastModified() / 1000;
    }


    public long getModificationTimeNsec() {
        return 0;
    }


    public JAcl[] getAcl() {
        return null;
    }


    public void setAcl(JAcl[] acl) {
    }


    public boolean isReadOnly() {
        return !file.canWrite();
    }


    public boolean isSystem() {
        return false;
    }


    public boolean isHidden() {
        return file.isHidden();
    }


    public boolean isCaseInsensitive() {
        return false;
    }
    

    public boolean isArchive() {
        return false;
    }


    public void setArchive(boolean archive) {
    }


    public boolean isEncrypted() {
        return false;
    }
    

    public boolean isCompressed() {
        return false;
    }


    public boolean isSparse() {
        return false;
    }
    

    public boolean isSparce() {
        return false;
    }
    

    public boolean isAppendOnly() {
        return false;
    }
    

    public boolean isImmutable() {
        return false;
    }
    

    public void setImmutable(boolean immutable) {
    }
    

    public boolean isSync() {
        return sync;
    }
    

    public void setSync(boolean sync) {
        this.sync = sync;
    }


    public boolean exists() {
        return file.exists();
    }


    /**
     * The boolean result of File.createNewFile is not checked, so an already existing file is not
     * reported as an error.
     */
    public void createNewFile() throws IOException {
        file.createNewFile();
    }


    /**
     * mkdir creates only the last path element; an existing path or a missing parent makes it
     * return false, which becomes an IOException.
     */
    public void createNewDirectory() throws IOException {
        if (!file.mkdir()) {
            throw new IOException("cannot create the directory");
        }
    }

    
    public void createNewLink(JFile link) throws IOException {
        throw new IOException("unsupported operation");
    }


    public void renameTo(JFile file) throws IOException {
        Assert.isTrue(file instanceof JavaFile, "bad destination type");
        if (!this.file.renameTo(((JavaFile)file).file)) {
            throw new IOException("cannot rename the file");
        }
    }
    
    
    public void delete() throws IOException {
        if (!file.delete()) {
            throw new IOException("cannot delete the file");
        }
    }

    
    /**
     * Depth-first: children are removed before this entry. The symbolic-link test keeps a link to
     * a directory from being followed; a child link that isDirectory reports as a directory
     * recurses here, fails the test and is deleted as a link. The first failing delete stops the
     * walk with an IOException, leaving the rest in place.
     */
    public void deleteRecursive() throws IOException {
    	if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            JFile[] files = listFiles();
            for (int index = 0; index < files.length; index++) {
            	if (files[index].isDirectory()) {
            		files[index].deleteRecursive();
            	} else {
            		files[index].delete();
            	}
            }
    	}
    	delete();
    }

    
    public JFile[] listFiles() throws IOException {
        return listFiles(new WildcardFileFilter("*"));
    }


    /**
     * File.listFiles returns null when the path is not a directory or cannot be read, which
     * becomes an IOException; the filter sees only each entry's name, never its path.
     */
    public JFile[] listFiles(JFileFilter filter) throws IOException {
        Assert.notNull(filter);
        File[] files = file.listFiles();
        if (files == null) {
            throw new IOException("cannot obtain the file list");
        } else {            
            List list = new ArrayList();
            for (int index = 0; index < files.length; index++) {
                if (filter.accepts(files[index].getName())) {
                    list.add(new JavaFile(files[index].getPath()));
                }
            }
            return (JFile[])list.toArray(new JFile[list.size()]);
        }
    }


    public JFile getLinkTarget() throws IOException {
        throw new IOException("unsupported operation");
    }
    
    
    public JRandomAccessFile getRandomAccessFile(JFileOpenFlags flags, JAcl.Mask mask) throws IOException {
        return new JavaRandomAccessFile(this, flags, mask);
    }


    public JFileSystem getFileSystem() {
        return JavaFileSystem.getInstance();
    }
    
    
}
