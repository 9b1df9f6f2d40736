package com.elrorio.util;

public class LsEntry {
    public final char type;
    public final PosixFilePermissions permissions;
    public final int linkCount;
    public final String owner;
    public final String group;
    public final long size;
    public final long modified;
    public final String name;

    public static LsEntry fromStat(FileStat stat) {
        return new LsEntry(
            stat.isDirectory() ? UnixFileType.DIRECTORY : UnixFileType.REGULAR,
            PosixFilePermissions.permissionsOf(stat),
            1,
            stat.getOwner().isEmpty() ? strings[8] : stat.getOwner(),
            stat.getGroup().isEmpty() ? strings[5] : stat.getGroup(),
            stat.getSize(),
            stat.getModified(),
            stat.getName()
        );
    }

    public LsEntry(char type, PosixFilePermissions permissions, int linkCount,
                   String owner, String group, long size, long modified, String name) {
        this.type = type;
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

    public LsEntry(UnixFileType type, PosixFilePermissions permissions, int linkCount,
                   String owner, String group, long size, long modified, String name) {
        this(type.lsCode, permissions, linkCount, owner, group, size, modified, name);
    }

    public boolean isDirectory() {
        return UnixFileType.isDirectory(type);
    }

    @Override
    public String toString() {
        return strings[2] + type + strings[0] + permissions + strings[4] + linkCount
                + strings[7] + owner + '\'' + strings[1] + group + '\'' + strings[3] + size
                + strings[6] + modified + strings[9] + name + '\'' + '}';
    }

    private static final String[] strings;

    // Decodes the obfuscated string table: two length-prefixed blocks with different keys.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int key = 46;
        int chunkLength = 14;
        int index = -1;
        boolean secondBlock = false;
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + chunkLength), key);
            if ((index += chunkLength) < data.length()) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            key = 42;
            chunkLength = 4;
            index = -1;
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
