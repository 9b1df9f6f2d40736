package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Clock;
import com.elrorio.PosixFilePermissions;
import com.elrorio.util.UnixFileType;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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

    public static FileAttributes empty() {
        return new FileAttributes(FileType.SSH_FILEXFER_TYPE_UNKNOWN, null, null, null, null, null, null, null, null, new HashMap<>());
    }

    public static FileAttributes attributesFor(long accessModificationTime) {
        return new FileAttributes(FileType.SSH_FILEXFER_TYPE_UNKNOWN, null, null, null, null, null, null, accessModificationTime / TIME_FACTOR, null, new HashMap<>());
    }

    public static FileAttributes attributesFor(FileType fileType, PosixFilePermissions permissions) {
        return new FileAttributes(fileType, null, null, null, permissions, null, null, null, null, new HashMap<>());
    }

    public static FileAttributes attributesFor(PosixFilePermissions permissions) {
        return attributesFor(FileType.SSH_FILEXFER_TYPE_UNKNOWN, permissions);
    }

    public FileAttributes(int type, Long size, String owner, String group, PosixFilePermissions permissions, Long accessTime, Integer accessTimeNanos, Long createTime, Integer createTimeNanos, Long modificationTime, Integer modificationTimeNanos, Acl[] acls, Map<String, String> extendedData) {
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

    public FileAttributes(FileType type, Long size, String owner, String group, PosixFilePermissions permissions, Long accessTime, Long createTime, Long modificationTime, Acl[] acls, Map<String, String> extendedData) {
        this(type.code, size, owner, group, permissions, accessTime, null, createTime, null, modificationTime, null, acls, extendedData);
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
        boolean extendedFlag = SshFxpExtended.toggleFlag;
        String s = labels[7] + type +
                labels[10] + size +
                labels[4] + owner + '\'' +
                labels[12] + group + '\'' +
                labels[11] + permissions +
                labels[5] + accessTime +
                labels[9] + accessTimeNanos +
                labels[2] + createTime +
                labels[1] + createTimeNanos +
                labels[3] + modificationTime +
                labels[6] + modificationTimeNanos +
                labels[8] + Arrays.toString(acls) +
                labels[0] + extendedData +
                '}';
        if (Message.flag) {
            SshFxpExtended.toggleFlag = !extendedFlag;
        }
        return s;
    }

    private static final String[] labels = {unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

    private static char[] toMaskedChars(String a) {
        char[] toReturn = a.toCharArray();
        if (toReturn.length < 2) toReturn[0] = (char) (toReturn[0]^17);
        return toReturn;
    }

    private static String unmask(char[] a0) {
        int a2 = a0.length;
        char[] a1 = a0;
        for (int i = 0; a2 > i; i++) {
            a1[i] = (char) (a1[i]^(((i%5) == 0 ? 19 : (i%5) == 1 ? 19 : (i%5) == 2 ? 18 : (i%5) == 3 ? 16 : 17)));
        }
        return new String(a1).intern();
    }
}
