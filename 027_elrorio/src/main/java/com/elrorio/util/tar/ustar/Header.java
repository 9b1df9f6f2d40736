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

    public Header(String name, int mode, int userId, int groupId, long size, long modificationTime, long checksum,
                  char type, String linkName, String magic, String version, String userName, String groupName,
                  int deviceMajorNumber, int deviceMinorNumber, String prefix) {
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
        return name;
    }

    public int getMode() {
        return mode;
    }

    public int getUserId() {
        return userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public long getSize() {
        return size;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    public long getChecksum() {
        return checksum;
    }

    public char getType() {
        return type;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getMagic() {
        return magic;
    }

    public String getVersion() {
        return version;
    }

    public String getUserName() {
        return userName;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getDeviceMajorNumber() {
        return deviceMajorNumber;
    }

    public int getDeviceMinorNumber() {
        return deviceMinorNumber;
    }

    public String getPrefix() {
        return prefix;
    }

    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        Header header = (Header)o;
        if (checksum != header.checksum) { return false; }
        if (deviceMajorNumber != header.deviceMajorNumber) { return false; }
        if (deviceMinorNumber != header.deviceMinorNumber) { return false; }
        if (groupId != header.groupId) { return false; }
        if (mode != header.mode) { return false; }
        if (modificationTime != header.modificationTime) { return false; }
        if (size != header.size) { return false; }
        if (type != header.type) { return false; }
        if (userId != header.userId) { return false; }
        if (!groupName.equals(header.groupName)) { return false; }
        if (!linkName.equals(header.linkName)) { return false; }
        if (!magic.equals(header.magic)) { return false; }
        if (!name.equals(header.name)) { return false; }
        if (!prefix.equals(header.prefix)) { return false; }
        if (!userName.equals(header.userName)) { return false; }
        if (!version.equals(header.version)) { return false; }

        return true;
    }

    public String toString() {
        return strings[1] + name + '\'' + strings[2] + mode + strings[7] + userId + strings[11] + groupId + strings[5] + size +
                strings[13] + modificationTime + strings[12] + checksum + strings[4] + type + strings[0] + linkName +
                '\'' + strings[15] + magic + '\'' + strings[14] + version + '\'' + strings[10] + userName + '\'' +
                strings[8] + groupName + '\'' + strings[6] + deviceMajorNumber + strings[9] + deviceMinorNumber + strings[3] +
                prefix + '\'' + '}';
    }

    private static final String[] strings = {
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars("")),
            decodeStrings(xorChars(""))
    };

    private static char[] xorChars(String value) {
        char[] data = value.toCharArray();

        if(data.length < 2) { data[0] ^= 116; }

        return data;
    }

    private static String decodeStrings(char[] data) {
        for (int i = 0, size = data.length; size> i; i++) {
            data[i] = (char)(data[i] ^ ((i % 5) == 0 ? '\023' :
                    ((i % 5) == 1 ? '\034' : ((i % 5) == 2 ? '=' :
                            ((i % 5) == 3 ? '.' : 't')))));
        }
        return new String(data).intern();
    }

}
