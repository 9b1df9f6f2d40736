package com.elrorio.util;

import java.io.File;

/**
 * <p>This entity hold data for fs file or directory.
 *
 */
public class FileEntry {

    public static final char DIRECTORY_TYPE = 'd';
    public static final char FILE_TYPE = '-';

    public static final int DIRECTORY_PERMISSIONS = 3;
    public static final int FILE_PERMISSIONS = 1;

    private String name;

    private String path;

    private char type;

    private int permissions;

    private long size;

    private String owner;

    private String group;

    private long lastModified;

    private boolean readable;

    private boolean writable;

    private boolean exists;

    private boolean hidden;

    private static final String[] strings;

    public static FileEntry fromFile(String path, File file) {
        return new FileEntry(path, file.getName(), (char) (file.isDirectory() ? 'd' : '-'), file.isDirectory() ? 3 : 1, file.length(), "", "", file.lastModified(), file.canRead(), file.canWrite(), true, false);
    }

    public FileEntry(String name, String path, char type, int permissions, long size, String owner, String group,
                     long lastModified, boolean readable, boolean writable, boolean exists, boolean hidden) {

        Preconditions.requireNonNull(name);
        this.name = name;
        Preconditions.requireNonNull(path);
        this.path = path;
        this.type = type;
        this.permissions = permissions;
        this.size = size;
        Preconditions.requireNonNull(owner);
        this.owner = owner;
        Preconditions.requireNonNull(group);
        this.group = group;
        this.lastModified = lastModified;
        this.readable = readable;
        this.writable = writable;
        this.exists = exists;
        this.hidden = hidden;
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
        Preconditions.requireNonNull(path);
        this.path = path;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        Preconditions.checkGreaterOrEqual(size, 0L, strings[7]);
        this.size = size;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        Preconditions.requireNonNull(owner);
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        Preconditions.requireNonNull(group);
        this.group = group;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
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
        return type == 'd';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        FileEntry entry = (FileEntry) o;

        return path.equals(entry.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append(strings[6])
           .append(name)
           .append('\'')
           .append(strings[0])
           .append(path)
           .append('\'')
           .append(strings[9])
           .append(type)
           .append(strings[11])
           .append(permissions)
           .append(strings[12])
           .append(size)
           .append(strings[8])
           .append(owner)
           .append('\'')
           .append(strings[5])
           .append(group)
           .append('\'')
           .append(strings[10])
           .append(lastModified)
           .append(strings[1])
           .append(readable)
           .append(strings[4])
           .append(writable)
           .append(strings[3])
           .append(exists)
           .append(strings[2])
           .append(hidden)
           .append('}');

        return sb.toString();
    }

    // Decodes the string table.
    static {
        final String[] strs = new String[13];
        int idx = 0;
        String chunk = "";
        int length = "".length();
        char first = '\b';
        int offset = -1;

        cond:
        while (true) {
            int key = 91;
            offset++;
            String secondChunk = chunk.substring(offset, offset + first);
            int decKey = -1;
            while (true) {
                int state = decKey;
                char[] chunkArray = secondChunk.toCharArray();
                int charCounter = chunkArray.length;
                int i = 0;
                int posKey = key;
                boolean condition = charCounter > 1;
                while (true) {
                    if (condition) {
                        if (charCounter <= i) {
                            String text = new String(chunkArray).intern();
                            switch (state) {
                                case 0:
                                    strs[idx++] = text;
                                    if ((offset += first) < length) {
                                        first = chunk.charAt(offset);
                                        break;
                                    }
                                    strings = strs;
                                    break cond;
                                default:
                                    strs[idx++] = text;
                                    if ((offset += first) < length) {
                                        first = chunk.charAt(offset);
                                        continue cond;
                                    }
                                    chunk = "";
                                    length = "".length();
                                    first = '\b';
                                    offset = -1;
                                    break;
                            }
                            key = 80;
                            offset++;
                            secondChunk = chunk.substring(offset, offset + first);
                            decKey = 0;
                            break;
                        }
                        condition = false;
                        continue;
                    }
                    int xorKey = posKey;
                    int target = i;
                    while (true) {
                        char letter = chunkArray[target];
                        int mask;
                        switch (i % 7) {
                            case 0:
                                mask = 78;
                                break;
                            case 1:
                                mask = 64;
                                break;
                            case 2:
                                mask = 120;
                                break;
                            case 3:
                                mask = 25;
                                break;
                            case 4:
                                mask = 127;
                                break;
                            case 5:
                                mask = 96;
                                break;
                            default:
                                mask = 66;
                                break;
                        }
                        chunkArray[target] = (char) (letter ^ (xorKey ^ mask));
                        i++;
                        if (posKey != 0) {
                            condition = true;
                            break;
                        }
                        xorKey = posKey;
                        target = posKey;
                    }
                }
            }
        }
    }


}
