package com.elrorio.inet.sftp;

import com.elrorio.PosixFilePermissions;
import com.elrorio.Preconditions2;
import com.elrorio.util.UnixFileType;

import java.util.Comparator;

public class PathInfo {

    public final String name;
    public final UnixFileType type;
    public final long size;
    public final String owner;
    public final String group;
    public final PosixFilePermissions permissions;
    public final long accessTime;
    public final long modificationTime;

    public PathInfo(String name, UnixFileType type, long size, String owner, String group, PosixFilePermissions permissions, long accessTime, long modificationTime) {
        super();
        Preconditions2.checkNotNull((Object) name);
        this.name = name;
        Preconditions2.checkNotNull(type);
        this.type = type;
        this.size = size;
        this.owner = owner;
        this.group = group;
        this.permissions = permissions;
        this.accessTime = accessTime;
        this.modificationTime = modificationTime;
    }

    public boolean directory() {
        return type == UnixFileType.DIRECTORY;
    }

    public boolean readable() {
        return permissions != null && permissions.ownerCanRead;
    }

    public boolean writable() {
        return permissions != null && permissions.ownerCanWrite;
    }

    @Override public String toString() {
        return labels[3] + name + '\''
                + labels[1] + type
                + labels[5] + size
                + labels[6] + owner + '\''
                + labels[4] + group + '\''
                + labels[2] + permissions
                + labels[0] + accessTime
                + labels[7] + modificationTime
                + '}';
    }

    private static final String[] labels = new String[] {
            xor(unicode("")),
            xor(unicode("")),
            xor(unicode("")),
            xor(unicode("")),
            xor(unicode("")),
            xor(unicode("")),
            xor(unicode("")),
            xor(unicode(""))
    };

    private static char[] unicode(String str) {
        char[] unicode = str.toCharArray();
        // Short strings get an extra xor with the key's last char
        if (unicode.length < 2)
            unicode[0] ^= '\021';
        return unicode;
    }

    private static String xor(char[] unicode) {
        for (int i = 0, length = unicode.length; i < length; i++) {
            char ch = unicode[i];
            unicode[i] = (char)(ch ^ (int)new char[] {'0', 'X', '\005', '\177', '\021'} [i % 5]);
        }
        return new String(unicode).intern();
    }

    public static class NaturalComparator implements Comparator<PathInfo> {
        public NaturalComparator() {
            super();
        }

        @Override
        public int compare(PathInfo o1, PathInfo o2) {
            if (o1.directory() && !o2.directory()) {
                return -1;
            } else if (o2.directory() && !o1.directory()) {
                return 1;
            } else {
                return o1.name.compareTo(o2.name);
            }
        }
    }

}
