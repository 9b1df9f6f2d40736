package com.elrorio.inet.script;

import com.elrorio.util.Parameters;

import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

public class SimpleFileAttributes implements BasicFileAttributes {

    public static final BasicFileAttributes UNKNOWN_ATTRIBUTES =
            SimpleFileAttributes.create(FileType2.UNKNOWN, 0, 0);

    private final FileType2 fileType;
    private final FileTime modifiedTime;
    private final FileTime accessTime;
    private final FileTime createdTime;
    private final long byteSize;
    private final Object identityKey;

    public static SimpleFileAttributes create(FileType2 fileType, long lastModified, long byteSize) {
        return new SimpleFileAttributes(fileType, FileTime.fromMillis(lastModified),
                FileTime.fromMillis(0), FileTime.fromMillis(0), byteSize, new Object());
    }

    public SimpleFileAttributes(FileType2 fileType, FileTime modifiedTime, FileTime accessTime, FileTime createdTime, long byteSize, Object identityKey) {

        Parameters.assertNotNull(modifiedTime);
        this.modifiedTime = modifiedTime;
        Parameters.assertNotNull(accessTime);
        this.accessTime = accessTime;
        Parameters.assertNotNull(createdTime);
        this.createdTime = createdTime;
        Parameters.assertNotNull(fileType);
        this.fileType = fileType;
        this.byteSize = byteSize;
        Parameters.assertNotNull(identityKey);
        this.identityKey = identityKey;
    }

    @Override
    public FileTime lastModifiedTime() {
        return modifiedTime;
    }

    @Override
    public FileTime lastAccessTime() {
        return accessTime;
    }

    @Override
    public FileTime creationTime() {
        return createdTime;
    }

    @Override
    public boolean isRegularFile() {
        return fileType == FileType2.REGULAR;
    }

    @Override
    public boolean isDirectory() {
        return fileType == FileType2.DIRECTORY;
    }

    @Override
    public boolean isSymbolicLink() {
        return fileType == FileType2.SYMBOLIC_LINK;
    }

    @Override
    public boolean isOther() {
        return fileType == FileType2.OTHER;
    }

    @Override
    public long size() {
        return byteSize;
    }

    @Override
    public Object fileKey() {
        return identityKey;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(labels[2]).append(fileType)
                .append(labels[4]).append(modifiedTime).append(labels[1]).append(accessTime)
                .append(labels[5]).append(createdTime).append(labels[3]).append(byteSize)
                .append(labels[0]).append(identityKey).append('}').toString();
    }

    private static final String[] labels;
    // Decodes the packed label strings used by toString(), in two parts with separate seeds.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\n';
        int position = -1;
        int seed = 92;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 65;
                        break;
                    case 4:
                        key = 60;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                chunkLength = '\u0013';
                position = -1;
                seed = 20;
                secondPart = true;
            } else {
                break;
            }
        }
        labels = decoded;
    }
}
