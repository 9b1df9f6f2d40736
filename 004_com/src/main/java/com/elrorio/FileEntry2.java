package com.elrorio;

import java.io.File;

public class FileEntry2 {

    public static final char DIR_TYPE_CHAR = 'd';
    public static final char FILE_TYPE_CHAR = '-';
    public static final int DIR_LINK_COUNT = 3;
    public static final int FILE_LINK_COUNT = 1;

    private String path;
    private String name;
    private char type;
    private int linkCount;
    private long size;
    private String owner;
    private String group;
    private long modifiedTime;
    private boolean readable;
    private boolean writable;
    private boolean listable;
    private boolean symbolicLink;

    public static FileEntry2 fromFile(String rootPath, File f) {
        char type = f.isDirectory() ? DIR_TYPE_CHAR : FILE_TYPE_CHAR;
        int linkCount = f.isDirectory() ? DIR_LINK_COUNT : FILE_LINK_COUNT;
        return new FileEntry2(rootPath, f.getName(), type, linkCount,
                f.length(), "", "", f.lastModified(), f.canRead(),
                f.canWrite(), true, false);
    }

    public FileEntry2(String path, String name, char type, int linkCount, long size, 
                     String owner, String group, long modifiedTime,
                     boolean readable, boolean writable, boolean listable,
                     boolean symbolicLink) {
        Preconditions2.requireNonNull(path);
        this.path = path;
        Preconditions2.requireNonNull(name);
        this.name = name;
        this.type = type;
        this.linkCount = linkCount;
        this.size = size;
        Preconditions2.requireNonNull(owner);
        this.owner = owner;
        Preconditions2.requireNonNull(group);
        this.group = group;
        this.modifiedTime = modifiedTime;
        this.readable = readable;
        this.writable = writable;
        this.listable = listable;
        this.symbolicLink = symbolicLink;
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
        Preconditions2.requireNonNull(name);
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
        Preconditions2.checkGreaterOrEqual(size, 0L, labels[0]);
        this.size = size;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        Preconditions2.requireNonNull(owner);
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        Preconditions2.requireNonNull(group);
        this.group = group;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public boolean isListable() {
        return listable;
    }

    public void setListable(boolean listable) {
        this.listable = listable;
    }

    public boolean isSymbolicLink() {
        return symbolicLink;
    }

    public boolean isDirectory() {
        return type == DIR_TYPE_CHAR;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FileEntry2 that = (FileEntry2) o;

        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[12]);
        sb.append(path).append('\'');
        sb.append(labels[2]);
        sb.append(name).append('\'');
        sb.append(labels[1]);
        sb.append(type);
        sb.append(labels[6]);
        sb.append(linkCount);
        sb.append(labels[9]);
        sb.append(size);
        sb.append(labels[10]);
        sb.append(owner).append('\'');
        sb.append(labels[5]);
        sb.append(group).append('\'');
        sb.append(labels[7]);
        sb.append(modifiedTime);
        sb.append(labels[3]);
        sb.append(readable);
        sb.append(labels[11]);
        sb.append(writable);
        sb.append(labels[4]);
        sb.append(listable);
        sb.append(labels[8]);
        sb.append(symbolicLink);
        sb.append('}');
        return sb.toString();
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            if (i % 5 == 0) {
                chars[i] = (char) (chars[i] ^ 5);
            } else if (i % 5 == 1) {
                chars[i] = (char) (chars[i] ^ 51);
            } else if (i % 5 == 2) {
                chars[i] = (char) (chars[i] ^ 35);
            } else if (i % 5 == 3) {
                chars[i] = (char) (chars[i] ^ 100);
            } else {
                chars[i] = (char) (chars[i] ^ 121);
            }
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 121);
        }
        return chars;
    }

    private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(
            decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(
            decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(
            decodeChars("")), decodeString(decodeChars(""))};
}
