package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.util.Preconditions;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.file.PosixFilePermissions;
import com.elrorio.util.file.UnixFileType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * File attributes. Times are held in seconds; the time accessors return milliseconds.
 */
public class FileAttributes {

    public static final long TIME_FACTOR = 1000;

    public final int type;
    public final Long size;
    public final String owner;
    public final String group;
    public final PosixFilePermissions permissions;
    public final Long accessTime;
    public final Integer accessTimeNanos;
    public final Long createTime;
    public final Integer createTimeNanos;
    public final Long modificationTime;
    public final Integer modificationTimeNanos;
    public final Acl[] acls;
    public final Map<String, String> extendedData;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[13];
        int slot = decode("", 14, 126, strings, 0);
        decode("", 13, 124, strings, slot);
        STRINGS = strings;
    }

    /**
     * Unpacks one run of masked strings, each after the first preceded by its length character,
     * into the target array starting at the given slot; returns the next free slot.
     */
    private static int decode(String packed, int firstLength, int key, String[] target, int slot) {
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[slot++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return slot;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    public static FileAttributes empty() {
        return new FileAttributes(
            FileType.SSH_FILEXFER_TYPE_UNKNOWN,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            new HashMap<String, String>()
        );
    }

    public static FileAttributes attributesFor(long millis) {
        return new FileAttributes(
            FileType.SSH_FILEXFER_TYPE_UNKNOWN,
            null,
            null,
            null,
            null,
            null,
            null,
            millis / TIME_FACTOR,
            null,
            new HashMap<String, String>()
        );
    }

    public static FileAttributes attributesFor(FileType type, PosixFilePermissions permissions) {
        return new FileAttributes(
            type,
            null,
            null,
            null,
            permissions,
            null,
            null,
            null,
            null,
            new HashMap<String, String>()
        );
    }

    public static FileAttributes attributesFor(PosixFilePermissions permissions) {
        return attributesFor(FileType.SSH_FILEXFER_TYPE_UNKNOWN, permissions);
    }

    public FileAttributes(
        int type,
        Long size,
        String owner,
        String group,
        PosixFilePermissions permissions,
        Long accessTime,
        Integer accessTimeNanos,
        Long createTime,
        Integer createTimeNanos,
        Long modificationTime,
        Integer modificationTimeNanos,
        Acl[] acls,
        Map<String, String> extendedData
    ) {
        Preconditions.checkNotNull(type);
        this.type = type;
        this.size = size;
        this.owner = owner;
        this.group = group;
        this.permissions = permissions;
        this.accessTime = accessTime;
        this.accessTimeNanos = accessTimeNanos;
        this.createTime = createTime;
        this.createTimeNanos = createTimeNanos;
        this.modificationTime = modificationTime;
        this.modificationTimeNanos = modificationTimeNanos;
        this.acls = acls;
        Preconditions.checkNotNull(extendedData);
        this.extendedData = extendedData;
    }

    public FileAttributes(
        FileType type,
        Long size,
        String owner,
        String group,
        PosixFilePermissions permissions,
        Long accessTime,
        Long createTime,
        Long modificationTime,
        Acl[] acls,
        Map<String, String> extendedData
    ) {
        this(
            type.code,
            size,
            owner,
            group,
            permissions,
            accessTime,
            null,
            createTime,
            null,
            modificationTime,
            null,
            acls,
            extendedData
        );
    }

    public UnixFileType type() {
        return FileType.unixFileTypeFor(type);
    }

    public long size() {
        return size == null ? 0 : size;
    }

    public boolean readable() {
        return permissions == null ? false : permissions.ownerCanRead;
    }

    public boolean writable() {
        return permissions == null ? false : permissions.ownerCanWrite;
    }

    public long accessTime() {
        return accessTime == null ? TimeUtils.defaultTime() : accessTime * TIME_FACTOR;
    }

    public long createTime() {
        return createTime == null ? TimeUtils.defaultTime() : createTime * TIME_FACTOR;
    }

    public long modificationTime() {
        return modificationTime == null ? TimeUtils.defaultTime() : modificationTime * TIME_FACTOR;
    }

    @Override
    public String toString() {
        return STRINGS[7] + type +
               STRINGS[10] + size +
               STRINGS[6] + owner + '\'' +
               STRINGS[5] + group + '\'' +
               STRINGS[0] + permissions +
               STRINGS[11] + accessTime +
               STRINGS[4] + accessTimeNanos +
               STRINGS[2] + createTime +
               STRINGS[8] + createTimeNanos +
               STRINGS[9] + modificationTime +
               STRINGS[3] + modificationTimeNanos +
               STRINGS[1] + Arrays.toString(acls) +
               STRINGS[12] + extendedData +
               '}';
    }
}
