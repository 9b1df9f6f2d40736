package com.elrorio.inet.file;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link JFile} that encapsulates {@link java.io.File}.
 *
 */
public class JavaFile implements JFile {

    private static final String[] messages = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    private final File file;
    private       boolean          sync;

    public JavaFile(String path) {
        Assert.notNull(path);
        file = new File(path);
    }

    public JavaFile(JFile parent, String child) {
        Assert.notNull(parent);
        Assert.notNull(child);
        Assert.isTrue(parent instanceof JavaFile, messages[0]);
        file = new File(parent.getPath(), child);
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

    public void setOwner(String ignore) {
        //unsupported operation
    }

    public String getGroup() {
        return null;
    }

    public void setGroup(String ignore) {
        //unsupported operation
    }

    public JFilePermissions getPermissions() {
        return null;
    }

    public void setPermissions(JFilePermissions _ignore) {
        //unsupported operation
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

    public void setAcl(JAcl[] ignore) {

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

    public void setArchive(boolean ignore) {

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

    public void setImmutable(boolean ignore) {
        //unsupported operation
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

    public void createNewFile() throws IOException {
        file.createNewFile();
    }

    public void createNewDirectory() throws IOException {
        if (!file.mkdir()) {
            throw new IOException("cannot create the directory");
        }
    }

    public void createNewLink(JFile ignore) throws IOException {
        throw new IOException(messages[3]);
    }

    public void renameTo(JFile file) throws IOException {
        Assert.isTrue(file instanceof JavaFile, messages[1]);
        if (!this.file.renameTo(((JavaFile) file).file)) {
            throw new IOException("cannot rename the file");
        }
    }

    public void delete() throws IOException {
        if (!file.delete()) {
            throw new IOException("cannot delete the file");
        }
    }

    public void deleteRecursive() throws IOException {
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            for (JFile f : listFiles()) {
                if (f.isDirectory()) {
                    f.deleteRecursive();
                } else {
                    f.delete();
                }
            }
        }
        delete();
    }

    public JFile[] listFiles() throws IOException {
        return listFiles(new WildcardFileFilter(""));
    }

    public JFile[] listFiles(JFileFilter filter) throws IOException {
        Assert.notNull(filter);
        File[] files = file.listFiles();
        if (files != null) {
            List<JFile> filteredFiles = new ArrayList<JFile>();
            for (int n = 0; n < files.length; n++) {
                if (filter.accepts(files[n].getName())) {
                    filteredFiles.add(new JavaFile(files[n].getPath()));
                }
            }
            return filteredFiles.toArray(new JFile[filteredFiles.size()]);
        }
        throw new IOException(messages[2]);
    }

    public JFile getLinkTarget() throws IOException {
        throw new IOException(messages[3]);
    }

    public JRandomAccessFile getRandomAccessFile(
            JFileOpenFlags _ignore,
            JAcl.Mask _ignored
    ) throws IOException {
        return new JavaRandomAccessFile(this, _ignore, _ignored);
    }

    public JFileSystem getFileSystem() {
        return JavaFileSystem.getInstance();
    }

    private static char[] xorChars(String original) {
        char[] encoded = original.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= 3;
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] constant = new char[encoded.length];
        for (int i = 0; i < constant.length; i++) {
            constant[i] = encoded[i];
            switch (i % 5) {
                case 0:
                    constant[i] ^= 27;
                    break;
                case 1:
                    constant[i] ^= 29;
                    break;
                case 2:
                    constant[i] ^= 74;
                    break;
                case 3:
                    constant[i] ^= 127;
                    break;
                case 4:
                default:
                    constant[i] ^= 3;
                    break;
            }
        }
        return new String(constant).intern();
    }
}
