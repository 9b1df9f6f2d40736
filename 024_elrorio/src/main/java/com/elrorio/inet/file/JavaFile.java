package com.elrorio.inet.file;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class JavaFile implements JFile {

    private final File file;

    private boolean syncEnabled;

    private static final String[] messages = {
        decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
        decryptString(decryptChars("")), };

    public JavaFile(String absoluteFilePath) {
        Assert.notNull(absoluteFilePath);

        file = new File(absoluteFilePath);
    }

    public JavaFile(JFile parent, String child) {
        Assert.notNull(parent);
        Assert.notNull(child);
        Assert.isTrue(parent instanceof JavaFile, messages[1]);

        this.file = new File(parent.getPath(), child);
    }

    public String getFilename() {
        return file.getName();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public JFile getParentFile() {
        return (file.getParent() == null) ? null : new JavaFile(file.getParent());
    }

    public JFileType getType() {
        if (file.isDirectory()) {
            return JFileType.DIRECTORY;
        } else if (file.isFile()) {
            return JFileType.REGULAR;
        }
        return JFileType.UNKNOWN;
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

    public void setOwner(String ownerName) {}

    public String getGroup() {
        return null;
    }

    public void setGroup(String groupName) {}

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

    public long getModificationTime() {
        return file.lastModified() / 1000;
    }

    public long getModificationTimeNsec() {
        return 0;
    }

    public JAcl[] getAcl() {
        return null;
    }

    public void setAcl(JAcl[] acl) {}

    public boolean isReadOnly() {
        return !(file.canWrite());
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

    public void setArchive(boolean value) {
        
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

    public void setImmutable(boolean immutable) {}

    public boolean isSync() {
        return syncEnabled;
    }

    public void setSync(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public boolean exists() {
        return file.exists();
    }

    public void createNewFile() throws IOException {
        file.createNewFile();
    }

    public void createNewDirectory() throws IOException {
        if (!file.mkdir()) {
            throw new IOException("cannot create the directory");
        }
    }

    public void createNewLink(JFile target) throws IOException {
        throw new IOException(messages[3]);
    }

    public void renameTo(JFile file) throws IOException {
        Assert.isTrue(file instanceof JavaFile, messages[0]);
        if (!this.file.renameTo(((JavaFile) file).file)) {
            throw new IOException("cannot rename the file");
        }
    }

    public void delete() throws IOException {
        file.delete();
    }

    public void deleteRecursive() throws IOException {
        boolean a = JAcl.enabled;
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            JFile[] list = this.listFiles();
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    list[i].deleteRecursive();
                    if (a)
                        list[i].delete();
                } else {
                    list[i].delete();
                }
                if (a) break;
            }
        }

        delete();
    }

    public JFile[] listFiles() throws IOException {
        return listFiles(new WildcardFileFilter(""));
    }

    public JFile[] listFiles(JFileFilter filter) throws IOException {
        boolean a = JAcl.enabled;
        Assert.notNull(filter);

        File[] diskFiles = file.listFiles();
        if (diskFiles == null) {
            throw new IOException(messages[2]);
        }
        List<JFile> jFiles = new ArrayList<JFile>();
        for (int i = 0; i < diskFiles.length; i++) {
            if (filter.accepts(diskFiles[i].getName())) {
                jFiles.add(new JavaFile(diskFiles[i].getPath()));
            }
            if (a) break;
        }
        return jFiles.toArray(new JFile[jFiles.size()]);
    }

    public JFile getLinkTarget() throws IOException {
        throw new IOException(messages[3]);
    }

    public JRandomAccessFile getRandomAccessFile(JFileOpenFlags openFlags, JAcl$Mask accessFlags) throws IOException {
        return new JavaRandomAccessFile(this, openFlags, accessFlags);
    }

    public JFileSystem getFileSystem() {
        return JavaFileSystem.getInstance();
    }

    // First step of decoding an obfuscated string literal.
    private static char[] decryptChars(final String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 110;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String decryptString(final char[] encryptedChars) {
        final char[] decryptedChars = encryptedChars;
        final int length = decryptedChars.length;
        int i = 0;
        while (length > i) {
            decryptedChars[i] ^= (i % 5 == 0) ? 81:
                    ((i % 5 == 1) ? 104 :
                     ((i % 5 == 2) ? 82: ((i % 5 == 3) ? 114 :
                                          110)));
            ++i;
        }
        return new String(decryptedChars).intern();
    }
}
