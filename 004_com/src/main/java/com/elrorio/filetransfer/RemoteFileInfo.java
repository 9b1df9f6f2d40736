package com.elrorio.filetransfer;

import java.util.Date;

public class RemoteFileInfo {
    String name;
    private String path;
    boolean directory;
    private boolean hidden;
    private long size;
    private Date modified;
    private boolean readable;
    private boolean writable;
    private boolean symbolicLink;
    public static final RemoteFilePredicate filesOnly = new FilesOnlyFilter();
    public static final RemoteFilePredicate directoriesOnly = new DirectoriesOnlyFilter();


    public RemoteFileInfo(String name, String path, boolean directory, boolean hidden, long size, Date modified, boolean readable, boolean writable) {
        this(name, path, directory, hidden, size, modified, readable, writable, false);
    }

    public RemoteFileInfo(String name, String path, boolean directory, boolean hidden, long size, Date modified, boolean readable, boolean writable, boolean symbolicLink) {
        this.name = name;
        this.path = path;
        this.directory = directory;
        this.hidden = hidden;
        this.size = size;
        this.modified = modified;
        this.readable = readable;
        this.writable = writable;
        this.symbolicLink = symbolicLink;
    }

    public RemoteFileInfo() {
        this(null, null, false, false, 0L, null, true, true, false);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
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

    public boolean hasName() {
        return name.startsWith("");
    }

    public boolean isSymbolicLink() {
        return symbolicLink;
    }

    public void setSymbolicLink(boolean symbolicLink) {
        this.symbolicLink = symbolicLink;
    }

    @Override public String toString() {
        String text = encodedStrings[1] + name + '\'' + encodedStrings[6] + path + '\'' + encodedStrings[5] + directory + encodedStrings[8] + hidden + encodedStrings[4] + size + encodedStrings[3] + modified + encodedStrings[2] + readable + encodedStrings[7] + writable + encodedStrings[0] + symbolicLink + '}';
        return text;
    }

    private static final String[] encodedStrings = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // XOR-decodes a string table entry with a repeating five-value key
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; length > i; i++) {
            result[i] ^= (i % 5 == 0 ? 0x7c : (i % 5 == 1 ? 0x59 : (i % 5 == 2 ? 0x35 : (i % 5 == 3 ? 0x7e : 0x30))));
        }
        return new String(result).intern();
    }

}
