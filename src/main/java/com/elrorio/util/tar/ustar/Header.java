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

    private static final String[] strings = new String[16];     static { strings[0] = decrypt(seed("")); strings[1] = decrypt(seed("")); strings[2] = decrypt(seed("")); strings[3] = decrypt(seed("")); strings[4] = decrypt(seed("")); strings[5] = decrypt(seed("")); strings[6] = decrypt(seed("")); strings[7] = decrypt(seed("")); strings[8] = decrypt(seed("")); strings[9] = decrypt(seed("")); strings[10] = decrypt(seed("")); strings[11] = decrypt(seed("")); strings[12] = decrypt(seed("")); strings[13] = decrypt(seed("")); strings[14] = decrypt(seed("")); strings[15] = decrypt(seed("")); }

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

    @Override
    public boolean equals(Object o) {
        if ( this == o ) {
            return true;
        }
        if ( (o == null) || (getClass() != o.getClass()) ) {
            return false;
        }

        Header header = (Header) o;

        if ( checksum != header.checksum ) {
            return false;
        }
        if ( deviceMajorNumber != header.deviceMajorNumber ) {
            return false;
        }
        if ( deviceMinorNumber != header.deviceMinorNumber ) {
            return false;
        }
        if ( groupId != header.groupId ) {
            return false;
        }
        if ( mode != header.mode ) {
            return false;
        }
        if ( modificationTime != header.modificationTime ) {
            return false;
        }
        if ( size != header.size ) {
            return false;
        }
        if ( type != header.type ) {
            return false;
        }
        if ( userId != header.userId ) {
            return false;
        }
        if ( !groupName.equals(header.groupName) ) {
            return false;
        }
        if ( !linkName.equals(header.linkName) ) {
            return false;
        }
        if ( !magic.equals(header.magic) ) {
            return false;
        }
        if ( !name.equals(header.name) ) {
            return false;
        }
        if ( !prefix.equals(header.prefix) ) {
            return false;
        }
        if ( !userName.equals(header.userName) ) {
            return false;
        }
        if ( !version.equals(header.version) ) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return strings[13] + name + '\'' + strings[15] + mode + strings[10] + userId + strings[14] + groupId + strings[0] + size + strings[2] +
            modificationTime + strings[9] + checksum + strings[1] + type + strings[4] + linkName + '\'' + strings[11] + magic + '\'' +
            strings[8] + version + '\'' + strings[7] + userName + '\'' + strings[12] + groupName + '\'' + strings[3] +
            deviceMajorNumber + strings[5] + deviceMinorNumber + strings[6] + prefix + '\'' + '}';
    }

     private static char[] seed(String s) {
         char[] chars = s.toCharArray();
         if ( chars.length < 2 ) {
             chars[0] = (char) (chars[0] ^ 54);
         }
         return chars;
     }

     // Decodes an encoded string literal with a repeating five-value XOR key.
     private static String decrypt(char[] chars) {
         char[] s = chars;
         int n = s.length;
         int m = n;
         int p = 0;
         while ( m > p ) {
             char b = s[p];
             int k = p;
             char r = b;
             int k2 = p % 5;
             int l = k2;
             r = (char) (r ^ ((l != 3) ? ((l != 1) ? ((l != 2) ? ((l != 4) ? 99 : 54) :
                                                               31) : 36) :
                                 89));
             s[k] = r;
             m = n;
             p++;
         }
         return new String(s).intern();
     }
 }
