package com.elrorio.inet.sftp;

import com.elrorio.PosixFilePermissions;
import com.elrorio.util.UnixFileType;
import com.elrorio.ArgumentChecks;

import java.util.Comparator;

/**
 * Represents file information based on information transferred by the server.
 */
public class PathInfo {
    public final String name;
    public final UnixFileType type;
    public final long size;
    public final String owner;
    public final String group;
    public final PosixFilePermissions permissions;
    public final long accessTime;
    public final long modificationTime;
    private static final String[] parts = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public PathInfo(String name, UnixFileType type, long size, String owner, String group, PosixFilePermissions permissions, long accessTime, long modificationTime) {
        ArgumentChecks.requireNonNull((Object) name);
        this.name = name;

        ArgumentChecks.requireNonNull(type);
        this.type = type;

        this.size = size;
        this.owner = owner;
        this.group = group;
        this.permissions = permissions;
        this.accessTime = accessTime;
        this.modificationTime = modificationTime;
    }

    public boolean directory(){
        return type == UnixFileType.DIRECTORY || type == UnixFileType.SYMBOLIC_LINK;
    }

    public boolean link() {
        return type == UnixFileType.SYMBOLIC_LINK;
    }

    public boolean readable() {
        return permissions != null && permissions.ownerCanRead;
    }

    public boolean writable() {
        return permissions != null && permissions.ownerCanWrite;
    }

    @Override
    public String toString() {
        return parts[7] + name +
                '\'' + parts[2] + type +
                parts[0] + size +
                parts[1] + owner +
                '\'' + parts[3] + group +
                '\'' + parts[6] + permissions +
                parts[5] + accessTime +
                parts[4] + modificationTime
                + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class NaturalComparator implements Comparator<PathInfo> {

        @Override
        public int compare(PathInfo o1, PathInfo o2) {
            if (o1.directory() && !o2.directory()) {
                return -1;
            }
            if (o2.directory() && !o1.directory()) {
                return 1;
            }
            return o1.name.compareTo(o2.name);
        }
    }
}
