package com.elrorio.inet.file;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalFile implements FileNode {

    private final File file;
    private boolean marked;
    private static final String[] strings = new String[]{xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars(""))};

    /**
     * Constructs a new LocalFile with the specified path
     * @param path the local file path
     */
    public LocalFile(String path){
        Assert.notNull(path);
        file = new File(path);
    }

    /**
     * Constructs a new LocalFile which reflects the file of specified parent 
     * @param parent the parent file node
     * @param name the name to file 
     */
    public LocalFile(FileNode parent, String name){
        Assert.notNull(parent);
        Assert.notNull(name);
        Assert.isTrue(parent instanceof LocalFile, strings[1]);

        file = new File(parent.getAbsolutePath(), name);
    }

    public String getName() {
        return file.getName();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }
    
    public FileNode getParent() {
        return file.getParent() == null ? 
               null : new LocalFile(file.getParent());
    }

    public FileType getType() {
        if (file.isDirectory()){
            return FileType.SYMLINK;
        } else if (file.isFile()){
            return FileType.REGULAR;
        }

        return FileType.UNKNOWN;
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public long getLength() {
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

    public FilePermissions getPermissions() {
        return null;
    }
    
    public void setPermissions(FilePermissions permissions) {
    }

    public long getAccessTime() {
        return 0;
    }

    public long getCreateTime() {
        return 0;
    }

    public long getChangeTime() {
        return 0;
    }

    public long getDeviceId() {
        return 0;
    }

    public long getLastModified() {
        return file.lastModified() / 1000; 
    }

    public long getInode() {
        return 0;
    }

    public FileSystem[] getFileSystems() {
        return null;
    }

    public void setFileSystems(FileSystem[] fileSystems) {
    }

    public boolean isReadOnly() {
        return !file.canWrite();
    }

    public boolean isLink() {
        return false;
    }

    public boolean isBlockDevice() {
        return false;
    }

    public boolean isCharDevice() {
        return false;
    }

    public void setLink(boolean link) {
    }

    public boolean isSocket() {
        return false;
    }

    public boolean isFifo() {
        return false;
    }

    public boolean isRegular() {
        return false;
    }

    public boolean isTemporary() {
        return false;
    }

    public boolean isSystem() {
        return false;
    }

    public boolean isArchive() {
        return false;
    }

    public void setArchive(boolean archive) {        
    }

    public boolean isHidden() {
        return file.isHidden();
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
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

    public void moveTo(FileNode target) throws IOException {
        throw new IOException(strings[0]);
    }

    public void renameTo(FileNode target) throws IOException {
        Assert.isTrue(target instanceof LocalFile, strings[2]);
        file.renameTo(((LocalFile)target).file);
    }

    public void delete() throws IOException {
        file.delete();
    }

    public void deleteRecursively() throws IOException {
        boolean flowFlag = FileSystem.flowFlag;
        if (file.isDirectory()) {
            FileNode[] children = listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    children[i].deleteRecursively();
                    if (flowFlag) children[i].delete();
                } else {
                    children[i].delete();
                }
                if (flowFlag) break;
            }
        }
        delete();
    }

    public FileNode[] listFiles() throws IOException {
        return listFiles(new FileNameFilter(""));
    }

    public FileNode[] listFiles(FileFilter2 fileFilter2) throws IOException {
        boolean flowFlag = FileSystem.flowFlag;
        Assert.notNull(fileFilter2);
        File[] files = file.listFiles();
        if (files == null) {
            throw new IOException(strings[3]);
        }

        List<FileNode> nodes = new ArrayList<FileNode>();
        for (int i = 0; i < files.length; i++) {
            if (fileFilter2.accept(files[i].getName())) {
                nodes.add(new LocalFile(files[i].getPath()));
            }
            if(flowFlag) break;
        }

        return nodes.toArray(new FileNode[nodes.size()]);
    }

    public FileNode getCanonicalFile() throws IOException {
        throw new IOException(strings[0]);
    }

    public FileStream openStream(FileAccessMode access, FileOpenMode open) throws IOException {
        return new FileStreamImpl(this, access, open);
    }

    public FileAttributes getAttributes() {
        return FileAttributeSource.getAttributes();
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 16;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch(i%5){
                case 0 -> 38;
                case 1 -> 63;
                case 2 -> 36;
                case 3 -> 120;
                default -> 16;
            };
        }
        return new String(chars).intern();
    }
}
