package com.elrorio.inet.file;

import com.elrorio.util.w;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link JFile} interface, for local filesystem.
 * <p/>
 * Limitations: doesn't support links, user/group, timestamp in nanoseconds, various permissions,
 * case sensitivity, etc. Supported features: file size, modification time, existence, hidden flag,
 * basic operations (create, mkdir, rename, delete, list, etc).
 */
public class JavaFile implements JFile {
    private static final String[] strings;
    
    static {
        String[] encoded = {"", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // strings are stored XOR-obfuscated with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public JavaFile(String path) {
        w.a((Object) path);

        target = new File(path);
    }

    public JavaFile(JFile parent, String name) {
        w.a(parent);
        w.a((Object) name);
        w.a(parent instanceof JavaFile, strings[2]);

        target = new File(parent.getPath(), name);
    }

    private final File target;
    private boolean sync;

    public String getFilename() {
        return target.getName();
    }

    public String getPath() {
        return target.getAbsolutePath();
    }

    public JFile getParentFile() {
        return target.getParent() == null ? null : new JavaFile(target.getParent());
    }

    public JFileType getType() {
        if ( target.isDirectory() ) {
            return JFileType.DIRECTORY;
        } else if ( target.isFile() ) {
            return JFileType.REGULAR;
        }

        return JFileType.UNKNOWN;
    }

    public boolean isDirectory() {
        return target.isDirectory();
    }

    public long getFilesize() {
        return target.length();
    }

    public String getOwner() {
        return null;
    }

    public void setOwner(String owner) {
        // no-op
    }

    public String getGroup() {
        return null;
    }

    public void setGroup(String group) {
        // no-op
    }

    public JFilePermissions getPermissions() {
        return null;
    }

    public void setPermissions(JFilePermissions permissions) {
        // no-op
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
        return target.lastModified() / 1000;
    }

    public long getModificationTimeNsec() {
        return 0;
    }

    public JAcl[] getAcl() {
        return null;
    }

    public void setAcl(JAcl[] acls) {
        // no-op
    }

    public boolean isReadOnly() {
        return !target.canWrite();
    }

    public boolean isSystem() {
        return false;
    }

    public boolean isHidden() {
        return target.isHidden();
    }

    public boolean isCaseInsensitive() {
        return false;
    }

    public boolean isArchive() {
        return false;
    }

    public void setArchive(boolean archive) {
        // no-op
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
        // no-op
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean exists() {
        return target.exists();
    }

    public void createNewFile() throws IOException {
        target.createNewFile();
    }

    public void createNewDirectory() throws IOException {
        target.mkdir();
    }

    public void createNewLink(JFile file) throws IOException {
        throw new IOException(strings[0]);
    }

    public void renameTo(JFile file) throws IOException {
        w.a(file instanceof JavaFile, strings[1]);

        target.renameTo(((JavaFile) file).target);
    }

    public void delete() throws IOException {
        target.delete();
    }

    public void deleteRecursive() throws IOException {
        if ( target.isDirectory() ) {
            JFile[] kids = listFiles();

            for (int i = 0; i < kids.length; i++) {
                if ( kids[i].isDirectory() ) {
                    kids[i].deleteRecursive();
                } else {
                    kids[i].delete();
                }
            }
        }

        delete();
    }

    public JFile[] listFiles() throws IOException {
        return listFiles(new WildcardFileFilter(""));
    }

    public JFile[] listFiles(JFileFilter filter) throws IOException {
        w.a(filter);

        File[] files = target.listFiles();

        if ( files == null ) {
            throw new IOException(strings[3]);
        }

        List result = new ArrayList();

        for (int i = 0; i < files.length; i++) {
            if ( filter.accepts(files[i].getName()) ) {
                result.add(new JavaFile(files[i].getPath()));
            }
        }

        return (JFile[]) result.toArray(new JFile[result.size()]);
    }

    public JFile getLinkTarget() throws IOException {
        throw new IOException(strings[0]);
    }

    public JRandomAccessFile getRandomAccessFile(JFileOpenFlags mode, JAcl.Mask permissions) throws IOException {
        return new JavaRandomAccessFile(this, mode, permissions);
    }

    public JFileSystem getFileSystem() {
        return JavaFileSystem.getInstance();
    }
}
