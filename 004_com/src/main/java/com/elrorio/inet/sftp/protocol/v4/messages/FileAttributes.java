package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.PosixFilePermissions;
import com.elrorio.util.UnixFileType;
import com.elrorio.util.Clock;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FileAttributes {

    public static final long TIME_FACTOR = 1000L;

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

    public static FileAttributes empty() {
        return new FileAttributes(FileType.SSH_FILEXFER_TYPE_UNKNOWN, null, null, null, null, null, null, null, null, new HashMap<String, String>());
    }

    public static FileAttributes attributesFor(long lastModified) {
        return new FileAttributes(FileType.SSH_FILEXFER_TYPE_UNKNOWN, null, null, null, null, null, null, lastModified / TIME_FACTOR, null, new HashMap<String, String>());
    }

    public static FileAttributes attributesFor(FileType type,
                                               PosixFilePermissions permissions) {
        return new FileAttributes(type,
                                  null,
                                  null,
                                  null,
                                  permissions,
                                  null,
                                  null,
                                  null,
                                  null,
                                  new HashMap<String, String>());
    }

    public static FileAttributes attributesFor(PosixFilePermissions permissions) {
        return attributesFor(FileType.SSH_FILEXFER_TYPE_UNKNOWN, permissions);
    }

    public FileAttributes(int type,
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
                          Map<String, String> extendedData) {
        Preconditions2.checkNotNull(Integer.valueOf(type));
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
        Preconditions2.checkNotNull(extendedData);
        this.extendedData = extendedData;
    }

    public FileAttributes(FileType type,
                          Long size,
                          String owner,
                          String group,
                          PosixFilePermissions permissions,
                          Long accessTime,
                          Long createTime,
                          Long modificationTime,
                          Acl[] acls,
                          Map<String, String> extendedData) {
        this(type.code,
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
             extendedData);
    }

    public UnixFileType type() {
        return FileType.unixFileTypeFor(type);
    }

    public long size() {
        return size != null ? size : 0;
    }

    public boolean readable() {
        return permissions != null && permissions.ownerCanRead;
    }

    public boolean writable() {
        return permissions != null && permissions.ownerCanWrite;
    }

    public long accessTime() {
        return accessTime != null ? accessTime * TIME_FACTOR : Clock.now();
    }

    public long createTime() {
        return createTime != null ? createTime * TIME_FACTOR : Clock.now();
    }

    public long modificationTime() {
        return modificationTime != null ? modificationTime * TIME_FACTOR : Clock.now();
    }

    @Override
    public String toString() {
        int counter = com.elrorio.inet.Message.enabled ? 1 : 0;
        String s = fileAttributeStrings[3] + type +
                fileAttributeStrings[11] + size +
                fileAttributeStrings[6] + owner + '\'' +
                fileAttributeStrings[1] + group + '\'' +
                fileAttributeStrings[4] + permissions +
                fileAttributeStrings[5] + accessTime +
                fileAttributeStrings[9] + accessTimeNanos +
                fileAttributeStrings[12] + createTime +
                fileAttributeStrings[0] + createTimeNanos +
                fileAttributeStrings[2] + modificationTime +
                fileAttributeStrings[8] + modificationTimeNanos +
                fileAttributeStrings[7] + Arrays.toString(acls) +
                fileAttributeStrings[10] + extendedData +
                '}';
        if (com.elrorio.inet.Message.enabled) {
            counter++;
        }
        return s;
    }

    private static final String[] fileAttributeStrings = {decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey(""))};

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, len = result.length; i < len; i++) {
            result[i] ^= switch (i % 5) {
                case 0 -> 0x5E;
                case 1 -> 0x5D;
                case 2 -> 0x36;
                case 3 -> 0x4A;
                default -> 0x4F;
            };
        }
        return new String(result).intern();
    }
}
