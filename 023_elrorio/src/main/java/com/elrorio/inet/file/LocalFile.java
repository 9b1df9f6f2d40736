package com.elrorio.inet.file;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalFile implements FileEntry {
    
    private static final char[] sKeyChars =
            new char[] {'\u0018', 'v', ')', '\'', '\u0019'};
    
    private final File file;
    private boolean writable;
    
    private static final String[] messages = { decodeString(decodeChars("")),
                                              decodeString(decodeChars("")),
                                              decodeString(decodeChars("")),
                                              decodeString(decodeChars("")) };
    
    public LocalFile(String pathname) {
        Assert.notNull(pathname);
        this.file = new File(pathname);
    }
    
    public LocalFile(FileEntry parent, String child) {
        Assert.notNull(parent);
        Assert.notNull(child);
        Assert.isTrue(parent instanceof LocalFile, messages[1]);
        this.file = new File(parent.getAbsolutePath(), child);
    }
    
    public String getName() {
        return file.getName();
    }
    
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }
    
    public FileEntry getParentFile() {
        return (file.getParent() == null) ? null : new LocalFile(file.getParent());
    }
    
    public FileType getType() {
        if (file.isDirectory()) return FileType.DIRECTORY;
        if (file.isFile()) return FileType.REGULAR;
        return FileType.UNKNOWN;
    }
    
    public boolean isDirectory() {
        return file.isDirectory();
    }
    
    public long getSize() {
        return file.length();
    }
    
    public String getGroup() {
        return null;
    }
    
    public void setGroup(String group) {
    }
    
    public String getOwner() {
        return null;
    }
    
    public void setOwner(String owner) {
    }
    
    public FilePermissions getPermissions() {
        return null;
    }
    
    public void setPermissions(FilePermissions permissions) {
    }
    
    public long getUserId() {
        return 0;
    }
    
    public long getGroupId() {
        return 0;
    }
    
    public long getCreationTime() {
        return 0;
    }
    
    public long getAccessTime() {
        return 0;
    }
    
    public long getLastModified() {
        return file.lastModified() / 1000;
    }
    
    public long getChangeTime() {
        return 0;
    }
    
    public FileAttribute[] getAttributes() {
        return null;
    }
    
    public void setAttributes(FileAttribute[] encoding) {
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
    
    public boolean isArchive() {
        return false;
    }
    
    public boolean isExecutable() {
        return false;
    }
    
    public void setExecutable(boolean isExecutable) {
    }
    
    public boolean isCompressed() {
        return false;
    }
    
    public boolean isSparse() {
        return false;
    }
    
    public boolean isAppendOnly() {
        return false;
    }
    
    public boolean isImmutable() {
        return false;
    }
    
    public boolean isSync() {
        return false;
    }
    
    public boolean isEncrypted() {
        return false;
    }
    
    public void setEncrypted(boolean encrypted) {
    }
    
    public boolean isWritable() {
        return writable;
    }
    
    public void setWritable(boolean writable) {
        this.writable = writable;
    }
    
    public boolean exists() {
        return file.exists();
    }
    
    public void createFile() throws IOException {
        file.createNewFile();
    }
    
    public void createDirectory() throws IOException {
        file.mkdir();
    }
    
    public void moveTo(FileEntry parent) throws IOException {
        throw new IOException(messages[2]);
    }
    
    public void renameTo(FileEntry file) throws IOException {
        Assert.isTrue(file instanceof LocalFile, messages[3]);
        this.file.renameTo(((LocalFile) file).file);
    }
    
    public void delete() throws IOException {
        file.delete();
    }
    
    public void deleteRecursively() throws IOException {
		int state = FileAttribute.counter;
        if (file.isDirectory()) {
            FileEntry[] files = listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    files[i].deleteRecursively();
                    if (state != 0)
						files[i].delete();
                }
                else {
                    files[i].delete();
                }
				if (state != 0)
					break;
            }
        }
        delete();
    }
    
    public FileEntry[] listFiles() throws IOException {
        return listFiles(new NamePatternFilter(""));
    }
    
    public FileEntry[] listFiles(FileNameFilter filter) throws IOException {
		int state = FileAttribute.counter;
        Assert.notNull(filter);
        
        File[] fs = file.listFiles();
        if (fs == null) {
            throw new IOException(messages[0]);
        }
        
        List files = new ArrayList();
        for (int i = 0; i < fs.length; i++) {
            if (filter.accept(fs[i].getName())) {
                files.add(new LocalFile(fs[i].getPath()));
            }
			if (state != 0)
				break;
        }
        
        return (FileEntry[]) files.toArray(new FileEntry[files.size()]);
    }
    
    public FileEntry createSubdirectory() throws IOException {
        throw new IOException(messages[2]);
    }
    
    public FileHandle open(AccessMode accessMode, EncryptionMode encryptionMode) throws IOException {
        return new LocalFileHandle(this, accessMode, encryptionMode);
    }
    
    public FileSystem getFileSystem() {
        return LocalFileSystem.getInstance();
    }
    
    private static char[] decodeChars(String intern) {
        char[] encoded = intern.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ '\u0019');
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int index = 0, length = decoded.length; length > index; index++) {
            decoded[index] = (char) (decoded[index] ^ sKeyChars[index % sKeyChars.length]);
        }
        return new String(decoded).intern();
    }
}
