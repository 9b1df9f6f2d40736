package com.elrorio.util;

public class UnixFileAttributes {

    public final char typeCode;
    public final PosixFilePermissions permissions;
    public final int linkCount;
    public final String owner;
    public final String group;
    public final long size;
    public final long modified;
    public final String name;
    private static final String[] strings;

    // Decodes the string table: two encoded strings, each made of length-prefixed chunks.
    static {
        String[] decoded = new String[10];
        int index = 0;
        String string = "";
        int stringLength = "".length();
        char chunkLength = '\t';
        int position = -1;

        int key = 4;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = string.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[index++] = new String(chars).intern();

            position += chunkLength;
            if (position < stringLength) {
                chunkLength = string.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            string = "";
            stringLength = "".length();
            chunkLength = '\f';
            position = -1;
            key = 112;
            lastPart = true;
        }
        strings = decoded;
    }

    public static UnixFileAttributes fromFileInfo(FileEntry fileInfo) {
        return new UnixFileAttributes(
                fileInfo.isDirectory() ? UnixFileType.DIRECTORY : UnixFileType.REGULAR,
                PosixFilePermissions.permissionsOf(fileInfo),
                1,
                fileInfo.getOwner().isEmpty() ? strings[6] : fileInfo.getOwner(),
                fileInfo.getGroup().isEmpty() ? strings[4] : fileInfo.getGroup(),
                fileInfo.getSize(),
                fileInfo.getLastModified(),
                fileInfo.getName()
        );
    }

    public UnixFileAttributes(char type,

                              PosixFilePermissions permissions,
                              int linkCount,
                              String owner,
                              String group,
                              long size,
                              long modified,
                              String name) {
        this.typeCode = type;
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
        this.linkCount = linkCount;
        Parameters.assertNotNull(owner);
        this.owner = owner;
        Parameters.assertNotNull(group);
        this.group = group;
        this.size = size;
        this.modified = modified;
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public UnixFileAttributes(UnixFileType type,
                              PosixFilePermissions permissions,
                              int linkCount,
                              String owner,
                              String group,
                              long size,
                              long modified,
                              String name) {
        this(type.lsCode, permissions, linkCount, owner, group, size, modified, name);
    }

    public boolean isDirectory() {
        return UnixFileType.isDirectory(typeCode);
    }

    @Override
    public String toString() {
        return strings[2] +
                typeCode +
                strings[3] +
                permissions +
                strings[9] +
                linkCount +
                strings[7] +
                owner +
                '\'' +
                strings[0] +
                group +
                '\'' +
                strings[5] +
                size +
                strings[1] +
                modified +
                strings[8] +
                name +
                '\'' +
                '}';
    }

}
