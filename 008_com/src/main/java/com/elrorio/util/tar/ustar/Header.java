package com.elrorio.util.tar.ustar;

import com.elrorio.util.Assert;

public class Header {

    private final String name;
    private final int mode;
    private final int userId;
    private final int groupId;
    private final long size;
    private final long modificationTime;
    private final long checksum;
    private final char type;
    private final String linkName;
    private final String magic;
    private final String version;
    private final String userName;
    private final String groupName;
    private final int deviceMajorNumber;
    private final int deviceMinorNumber;
    private final String prefix;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public Header(String name, int mode, int userId, int groupId, long size, long modificationTime, long checksum, char type, String linkName, String magic, String version, String userName, String groupName, int deviceMajorNumber, int deviceMinorNumber, String prefix) {
        Assert.notNull(name);
        this.name = name;
        this.mode = mode;
        this.userId = userId;
        this.groupId = groupId;
        this.size = size;
        this.modificationTime = modificationTime;
        this.checksum = checksum;
        this.type = type;
        Assert.notNull(linkName);
        this.linkName = linkName;
        Assert.notNull(magic);
        this.magic = magic;
        Assert.notNull(version);
        this.version = version;
        Assert.notNull(userName);
        this.userName = userName;
        Assert.notNull(groupName);
        this.groupName = groupName;
        this.deviceMajorNumber = deviceMajorNumber;
        this.deviceMinorNumber = deviceMinorNumber;
        Assert.notNull(prefix);
        this.prefix = prefix;
    }

    public String getName() {
        return this.name;
    }

    public int getMode() {
        return this.mode;
    }

    public int getUserId() {
        return this.userId;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public long getSize() {
        return this.size;
    }

    public long getModificationTime() {
        return this.modificationTime;
    }

    public long getChecksum() {
        return this.checksum;
    }

    public char getType() {
        return this.type;
    }

    public String getLinkName() {
        return this.linkName;
    }

    public String getMagic() {
        return this.magic;
    }

    public String getVersion() {
        return this.version;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public int getDeviceMajorNumber() {
        return this.deviceMajorNumber;
    }

    public int getDeviceMinorNumber() {
        return this.deviceMinorNumber;
    }

    public String getPrefix() {
        return this.prefix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        Header header = (Header)o;
        if (this.checksum != header.checksum) {
            return false;
        }
        if (this.deviceMajorNumber != header.deviceMajorNumber) {
            return false;
        }
        if (this.deviceMinorNumber != header.deviceMinorNumber) {
            return false;
        }
        if (this.groupId != header.groupId) {
            return false;
        }
        if (this.mode != header.mode) {
            return false;
        }
        if (this.modificationTime != header.modificationTime) {
            return false;
        }
        if (this.size != header.size) {
            return false;
        }
        if (this.type != header.type) {
            return false;
        }
        if (this.userId != header.userId) {
            return false;
        }
        if (!this.groupName.equals(header.groupName)) {
            return false;
        }
        if (!this.linkName.equals(header.linkName)) {
            return false;
        }
        if (!this.magic.equals(header.magic)) {
            return false;
        }
        if (!this.name.equals(header.name)) {
            return false;
        }
        if (!this.prefix.equals(header.prefix)) {
            return false;
        }
        if (!this.userName.equals(header.userName)) {
            return false;
        }
        return this.version.equals(header.version);
    }

    @Override
    public String toString() {
        return strings[4] + this.name + '\'' + strings[6] + this.mode + strings[7] + this.userId + strings[5] + this.groupId + strings[11] + this.size + strings[13] + this.modificationTime + strings[1] + this.checksum + strings[12] + this.type + strings[2] + this.linkName + '\'' + strings[3] + this.magic + '\'' + strings[10] + this.version + '\'' + strings[14] + this.userName + '\'' + strings[9] + this.groupName + '\'' + strings[0] + this.deviceMajorNumber + strings[15] + this.deviceMinorNumber + strings[8] + this.prefix + '\'' + '}';
    }

    // First step of the string decoding: single characters get an extra XOR.
    private static char[] toChars(String s) {
        char[] value = s.toCharArray();
        if (value.length < 2) {
            value[0] = (char)(value[0] ^ 0x16);
        }
        return value;
    }

    // Second step of the string decoding: XOR with a repeating five-character key.
    private static String decode(char[] value) {
        int length = value.length;
        int i = 0;
        while (length > i) {
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? (char)'d' : (i % 5 == 1 ? 'r' : (i % 5 == 2 ? (char)'%' : (i % 5 == 3 ? (char)'@' : '\u0016')))));
            ++i;
        }
        return new String(value).intern();
    }
}
