package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;
import com.elrorio.util.PosixFilePermissions;
import com.elrorio.util.UnixFileType;

import java.util.Comparator;

/**
 * Describes a single file system path: name, type, size, owner, group, permissions,
 * and timestamps.
 */
public class PathInfo {

    /** Name of this path */
    public final String name;
    /** Type of this path */
    public final UnixFileType type;
    /** Size of this path */
    public final long size;
    /** Owner of this path */
    public final String owner;
    /** Group of this path */
    public final String group;
    /** Permissions of this path */
    public final PosixFilePermissions permissions;
    /** Access time of this path */
    public final long accessTime;
    /** Modification time of this path */
    public final long modificationTime;

    /**
     * Construct a new PathInfo.
     *
     * @param name non-null path name
     * @param type non-null UnixFileType
     * @param size size of path
     * @param owner path owner
     * @param group path group
     * @param permissions path permissions
     * @param accessTime path access time
     * @param modificationTime path modification time
     * @see UnixFileType
     * @see PosixFilePermissions
     */
    public PathInfo(String name,
                    UnixFileType type,
                    long size,
                    String owner,
                    String group,
                    PosixFilePermissions permissions,
                    long accessTime,
                    long modificationTime) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(type);
        this.type = type;
        this.size = size;
        this.owner = owner;
        this.group = group;
        this.permissions = permissions;
        this.accessTime = accessTime;
        this.modificationTime = modificationTime;
    }

    /**
     * Specifies whether or not this path is a directory.
     *
     * @return true if path is a directory,
     *         false if not
     */
    public boolean directory() {
        return type == UnixFileType.DIRECTORY;
    }

    /**
     * Determines whether or not the owner can read this path.  If no permissions are known,
     * the path is not considered readable.
     *
     * @return true if this path is readable,
     *         false if not
     */
    public boolean readable() {
        return permissions != null && permissions.ownerCanRead;
    }

    /**
     * Determines whether or not the owner can write this path.  If no permissions are known,
     * the path is not considered writable.
     *
     * @return true if this path is writable,
     *         false if not
     */
    public boolean writable() {
        return permissions != null && permissions.ownerCanWrite;
    }

    @Override
    public String toString() {
        return strings[7] + name + '\'' +
            strings[6] + type +
            strings[3] + size +
            strings[5] + owner + '\'' +
            strings[1] + group + '\'' +
            strings[0] + permissions +
            strings[2] + accessTime +
            strings[4] + modificationTime +
            '}';
    }

    /**
     * Compares {@link PathInfo}s.  Directories are placed before other paths; otherwise paths are
     * ordered by name.
     */
    public static class NaturalComparator implements Comparator<PathInfo> {

        /**
         * Compares {@link PathInfo}s.  Directories are placed before other paths; otherwise paths are
         * ordered by name.
         *
         * @param pathInfo a non-null pathInfo
         * @param pathInfo1 a non-null pathInfo
         * @return -1 if pathInfo is a directory and pathInfo1 is not; 1 if pathInfo1 is a directory and pathInfo
         *         is not; otherwise the result of comparing pathInfo's name with pathInfo1's name
         */
        @Override
        public int compare(PathInfo pathInfo, PathInfo pathInfo1) {
            if (pathInfo.directory() && !pathInfo1.directory()) return -1;
            if (!pathInfo.directory() && pathInfo1.directory()) return 1;
            return pathInfo.name.compareTo(pathInfo1.name);
        }

    }

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes an entry of the string table
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
