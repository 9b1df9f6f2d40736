package com.elrorio.util;

public class RemoteFileInfo {

    private final String name;
    private final int blockSize;
    private final int bufferSize;
    private final int timeout;
    private final long size;
    private final long modifiedTime;
    private final long accessedTime;
    private final char separator;
    private final String ownerName;
    private final String groupName;
    private final String permissions;
    private final String linkTarget;
    private final String mimeType;
    private final int ownerId;
    private final int groupId;
    private final String checksum;
    private static final String[] labels;

    public RemoteFileInfo(String name, int blockSize, int bufferSize, int timeout, long size, long modifiedTime,
                          long accessedTime, char separator, String ownerName, String groupName, String permissions,
                          String linkTarget, String mimeType, int ownerId, int groupId, String checksum) {
        Assert.notNull(name);
        this.name = name;
        this.blockSize = blockSize;
        this.bufferSize = bufferSize;
        this.timeout = timeout;
        this.size = size;
        this.modifiedTime = modifiedTime;
        this.accessedTime = accessedTime;
        this.separator = separator;
        Assert.notNull(ownerName);
        this.ownerName = ownerName;
        Assert.notNull(groupName);
        this.groupName = groupName;
        Assert.notNull(permissions);
        this.permissions = permissions;
        Assert.notNull(linkTarget);
        this.linkTarget = linkTarget;
        Assert.notNull(mimeType);
        this.mimeType = mimeType;
        this.ownerId = ownerId;
        this.groupId = groupId;
        Assert.notNull(checksum);
        this.checksum = checksum;
    }

    public String getName() {
        return name;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getTimeout() {
        return timeout;
    }

    public long getSize() {
        return size;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getAccessedTime() {
        return accessedTime;
    }

    public char getSeparator() {
        return separator;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getChecksum() {
        return checksum;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        RemoteFileInfo that = (RemoteFileInfo) obj;

        if (accessedTime != that.accessedTime) return false;
        if (ownerId != that.ownerId) return false;
        if (groupId != that.groupId) return false;
        if (timeout != that.timeout) return false;
        if (blockSize != that.blockSize) return false;
        if (modifiedTime != that.modifiedTime) return false;
        if (size != that.size) return false;
        if (separator != that.separator) return false;
        if (bufferSize != that.bufferSize) return false;
        if (!mimeType.equals(that.mimeType)) return false;
        if (!ownerName.equals(that.ownerName)) return false;
        if (!groupName.equals(that.groupName)) return false;
        if (!name.equals(that.name)) return false;
        if (!checksum.equals(that.checksum)) return false;
        if (!linkTarget.equals(that.linkTarget)) return false;
        if (!permissions.equals(that.permissions)) return false;

        return true;
    }

    @Override
    public String toString() {
        return labels[4] + name + '\'' + labels[0] + blockSize + labels[9] + bufferSize + labels[3] + timeout +
                labels[15] + size + labels[13] + modifiedTime + labels[14] + accessedTime + labels[8] + separator +
                labels[12] + ownerName + '\'' + labels[11] + groupName + '\'' + labels[2] + permissions + '\'' +
                labels[1] + linkTarget + '\'' + labels[6] + mimeType + '\'' + labels[7] + ownerId + labels[10] +
                groupId + labels[5] + checksum + '\'' + '}';
    }

    // Decodes the labels used by toString from two encoded blocks.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0007';
        int position = -1;
        outer:
        while (true) {
            int key = 6;
            position++;
            String part = encoded.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charIndex = 0;
                do {
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 119;
                            break;
                        case 1:
                            mask = 58;
                            break;
                        case 2:
                            mask = 109;
                            break;
                        case 3:
                            mask = 14;
                            break;
                        case 4:
                            mask = 72;
                            break;
                        case 5:
                            mask = 25;
                            break;
                        default:
                            mask = 22;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                } while (charIndex < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < encodedLength) {
                            partLength = encoded.charAt(position);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < encodedLength) {
                            partLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        partLength = '\u000b';
                        position = -1;
                        break;
                }
                key = 38;
                position++;
                part = encoded.substring(position, position + partLength);
                mode = 0;
            }
        }
    }
}
