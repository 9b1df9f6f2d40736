package com.elrorio.inet.sftp.protocol.v4.messages;

public class FileAttributeFlags {

    public final boolean sizeAttributePresent;
    public final boolean permissionsAttributePresent;
    public final boolean accessTimeAttributePresent;
    public final boolean createTimeAttributePresent;
    public final boolean modifyTimeAttributePresent;
    public final boolean aclAttributePresent;
    public final boolean ownerGroupAttributesPresent;
    public final boolean subsecondTimesPresent;
    public final boolean extendedAttributesPresent;
    private static final String[] fileAttributeFlagLabels;

    // Decodes the label table used by toString.
    static {
        String[] labels = new String[9];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001d';
        int index = -1;
        outer:
        while (true) {
            int key = 126;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        labels[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        fileAttributeFlagLabels = labels;
                        break outer;
                    default:
                        labels[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = ')';
                        index = -1;
                        break;
                }
                key = 88;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public static FileAttributeFlags flagsFor(FileAttributes attributes) {
        return new FileAttributeFlags(attributes.size != null, attributes.permissions != null, attributes.accessTime != null, attributes.createTime != null, attributes.modificationTime != null, attributes.acls != null, attributes.owner != null || attributes.group != null, false, !attributes.extendedData.isEmpty());
    }

    public static FileAttributeFlags empty() {
        return new FileAttributeFlags(false, false, false, false, false, false, false, false, false);
    }

    public static FileAttributeFlags size() {
        return new FileAttributeFlags(true, false, false, false, false, false, false, false, false);
    }

    public static FileAttributeFlags permissions() {
        return new FileAttributeFlags(false, true, false, false, false, false, false, false, false);
    }

    public static FileAttributeFlags modificationTime() {
        return new FileAttributeFlags(false, false, false, false, true, false, false, false, false);
    }

    public FileAttributeFlags(boolean sizeAttributePresent, boolean permissionsAttributePresent, boolean accessTimeAttributePresent, boolean createTimeAttributePresent, boolean modifyTimeAttributePresent, boolean aclAttributePresent, boolean ownerGroupAttributesPresent, boolean subsecondTimesPresent, boolean extendedAttributesPresent) {
        this.sizeAttributePresent = sizeAttributePresent;
        this.permissionsAttributePresent = permissionsAttributePresent;
        this.accessTimeAttributePresent = accessTimeAttributePresent;
        this.createTimeAttributePresent = createTimeAttributePresent;
        this.modifyTimeAttributePresent = modifyTimeAttributePresent;
        this.aclAttributePresent = aclAttributePresent;
        this.ownerGroupAttributesPresent = ownerGroupAttributesPresent;
        this.subsecondTimesPresent = subsecondTimesPresent;
        this.extendedAttributesPresent = extendedAttributesPresent;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] labels = fileAttributeFlagLabels;
        return builder.append(labels[7]).append(this.sizeAttributePresent).append(labels[1]).append(this.permissionsAttributePresent).append(labels[0]).append(this.accessTimeAttributePresent).append(labels[8]).append(this.createTimeAttributePresent).append(labels[3]).append(this.modifyTimeAttributePresent).append(labels[4]).append(this.aclAttributePresent).append(labels[6]).append(this.ownerGroupAttributesPresent).append(labels[5]).append(this.subsecondTimesPresent).append(labels[2]).append(this.extendedAttributesPresent).append('}').toString();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mix;
            switch (i % 7) {
                case 0:
                    mix = 55;
                    break;
                case 1:
                    mix = 55;
                    break;
                case 2:
                    mix = 58;
                    break;
                case 3:
                    mix = 73;
                    break;
                case 4:
                    mix = 25;
                    break;
                case 5:
                    mix = 60;
                    break;
                default:
                    mix = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mix));
        }
        return new String(chars).intern();
    }
}
