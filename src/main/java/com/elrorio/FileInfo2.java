package com.elrorio;

import java.io.File;

public class FileInfo2 {
    public static FileInfo2 fromFile(String path, File file) {
        return new FileInfo2(path, file.getName(), file.isDirectory() ? DIRECTORY_TYPE : FILE_TYPE, file.isDirectory() ? DIRECTORY_LINKS : FILE_LINKS, file.length(), "", "", file.lastModified(), file.canRead(), file.canWrite(), true, false);
    }

    public static final char DIRECTORY_TYPE = 'd';
    public static final char FILE_TYPE = '-';
    public static final int DIRECTORY_LINKS = 3;
    public static final int FILE_LINKS = 1;
    private String path;
    private String name;
    private char type;
    private int linkCount;
    private long size;
    private String owner;
    private String group;
    private long modified;
    private boolean readable;
    private boolean writable;
    private boolean exists;
    private boolean hidden;

    public FileInfo2(String path, String name, char type, int linkCount, long size, String owner, String group,
                     long modified, boolean readable, boolean writable, boolean exists, boolean hidden) {
        Checks.requireNonNull(path);
        this.path = path;
        Checks.requireNonNull(name);
        this.name = name;
        this.type = type;
        this.linkCount = linkCount;
        this.size = size;
        Checks.requireNonNull(owner);
        this.owner = owner;
        Checks.requireNonNull(group);
        this.group = group;
        this.modified = modified;
        this.readable = readable;
        this.writable = writable;
        this.exists = exists;
        this.hidden = hidden;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Checks.requireNonNull(name);
        this.name = name;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }

    public int getLinkCount() {
        return linkCount;
    }

    public void setLinkCount(int linkCount) {
        this.linkCount = linkCount;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        Checks.checkGreaterOrEqual(size, 0L, strings[12]);
        this.size = size;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        Checks.requireNonNull(owner);
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        Checks.requireNonNull(group);
        this.group = group;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public boolean canRead() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    public boolean canWrite() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isDirectory() {
        return type == DIRECTORY_TYPE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }

        FileInfo2 fileInfo = (FileInfo2) o;
        return name.equals(fileInfo.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
    private static final String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    @Override
    public String toString() {
        return strings[7] + path + '\'' + strings[8] + name + '\'' + strings[6] + type + strings[5] + linkCount + strings[11] + size + strings[1] + owner + '\'' + strings[2] + group + '\'' + strings[10] + modified + strings[0] + readable + strings[3] + writable + strings[4] + exists + strings[9] + hidden + '}';
    }

    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2) {
            char key = (char) 0x6c;
            array[0] ^= key;
        }
        return array;
    }

    private static String decodeString(char[] array) {
        char[] alpha = array;
        for (int i = 0, len = alpha.length, index = i, alphaLen = len; index < alphaLen; index++) {
            int position = index;
            char[] chars = alpha;
            char original = chars[position];
            char decoded = (char) (original ^ (index % 5 == 0 ? 32 : index % 5 == 1 ? 116 : index % 5 == 2 ? 84 : index % 5 == 3 ? 78 : 108));
            alpha[position] = decoded;
        }
        return new String(alpha).intern();
    }
}
