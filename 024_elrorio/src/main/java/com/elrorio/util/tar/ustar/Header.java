package com.elrorio.util.tar.ustar;

import com.elrorio.util.Assert;

/**
 * Representation of the header record of a tape archive entry.
 *
 */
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
    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            Header header = (Header) o;
            return checksum == header.checksum && deviceMajorNumber == header.deviceMajorNumber && deviceMinorNumber == header.deviceMinorNumber && groupId == header.groupId && mode == header.mode && modificationTime == header.modificationTime && size == header.size && type == header.type && userId == header.userId && groupName.equals(header.groupName) && linkName.equals(header.linkName) && magic.equals(header.magic) && name.equals(header.name) && prefix.equals(header.prefix) && userName.equals(header.userName) && version.equals(header.version);
        }
    }

    @Override
    public String toString() {
        return strings[7] + name + '\'' + strings[11] + mode + strings[10] + userId + strings[9] + groupId + strings[6] + size + strings[14] + modificationTime + strings[2] + checksum + strings[1] + type + strings[12] + linkName + '\'' + strings[4] + magic + '\'' + strings[5] + version + '\'' + strings[0] + userName + '\'' + strings[3] + groupName + '\'' + strings[8] + deviceMajorNumber + strings[15] + deviceMinorNumber + strings[13] + prefix + '\'' + '}';
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x46);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;

                case 1:
                    key = 94;
                    break;

                case 2:
                    key = 53;
                    break;

                case 3:
                    key = 22;
                    break;

                default:
                    key = 70;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
