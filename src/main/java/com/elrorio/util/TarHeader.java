package com.elrorio.util;

public class TarHeader {

    private final String name;
    private final int mode;
    private final int uid;
    private final int gid;
    private final long size;
    private final long mtime;
    private final long checksum;
    private final char typeFlag;
    private final String linkName;
    private final String magic;
    private final String version;
    private final String userName;
    private final String groupName;
    private final int devMajor;
    private final int devMinor;
    private final String prefix;

    private static final String[] labels;

    // Decodes the label table in two passes over packed chunk strings
    static {
        String[] decoded = new String[16];
        int idx = 0;
        String key = "";
        int len = key.length();
        int chunkSize = 20;
        int cipherStart = -1;
        int seed = 40;
        boolean secondPass = false;
        while (true) {
            cipherStart++;
            char[] chars = key.substring(cipherStart, cipherStart + chunkSize).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            decoded[idx++] = new String(chars).intern();
            if ((cipherStart += chunkSize) < len) {
                chunkSize = key.charAt(cipherStart);
                continue;
            }
            if (secondPass) {
                break;
            }
            key = "";
            len = key.length();
            chunkSize = 20;
            cipherStart = -1;
            seed = 124;
            secondPass = true;
        }
        labels = decoded;
    }

    public TarHeader(String name, int mode, int uid, int gid, long size, long mtime, long checksum, char typeFlag, String linkName, String magic, String version, String userName, String groupName, int devMajor, int devMinor, String prefix) {
        Assert.notNull(name);
        this.name = name;
        this.mode = mode;
        this.uid = uid;
        this.gid = gid;
        this.size = size;
        this.mtime = mtime;
        this.checksum = checksum;
        this.typeFlag = typeFlag;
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
        this.devMajor = devMajor;
        this.devMinor = devMinor;
        Assert.notNull(prefix);
        this.prefix = prefix;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public int getUid() {
        return uid;
    }

    public int getGid() {
        return gid;
    }

    public long getSize() {
        return size;
    }

    public long getMtime() {
        return mtime;
    }

    public long getChecksum() {
        return checksum;
    }

    public char getTypeFlag() {
        return typeFlag;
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

    public int getDevMajor() {
        return devMajor;
    }

    public int getDevMinor() {
        return devMinor;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        TarHeader tarHeader = (TarHeader) object;

        boolean result = false;
        if (checksum != tarHeader.checksum) result = false;
        else if (devMajor != tarHeader.devMajor) result = false;
        else if (devMinor != tarHeader.devMinor) result = false;
        else if (mode != tarHeader.mode) result = false;
        else if (uid != tarHeader.uid) result = false;
        else if (mtime != tarHeader.mtime) result = false;
        else if (size != tarHeader.size) result = false;
        else if (typeFlag != tarHeader.typeFlag) result = false;
        else if (gid != tarHeader.gid) result = false;
        else if (!groupName.equals(tarHeader.groupName)) result = false;
        else if (!linkName.equals(tarHeader.linkName)) result = false;
        else if (!magic.equals(tarHeader.magic)) result = false;
        else if (!name.equals(tarHeader.name)) result = false;
        else if (!prefix.equals(tarHeader.prefix)) result = false;
        else if (!userName.equals(tarHeader.userName)) result = false;
        else if (!version.equals(tarHeader.version)) result = false;
        else result = true;

        return result;
    }

    @Override
    public String toString() {
        return "" + labels[3] + name + '\'' + labels[2] + mode + labels[8] + uid + labels[1] + gid + labels[6] + size + labels[5] + mtime + labels[11] + checksum + labels[7] + typeFlag + labels[12] + linkName + '\'' + labels[4] + magic + '\'' + labels[13] + version + '\'' + labels[9] + userName + '\'' + labels[15] + groupName + '\'' + labels[0] + devMajor + labels[14] + devMinor + labels[10] + prefix + '\'' + '}';
    }
}
