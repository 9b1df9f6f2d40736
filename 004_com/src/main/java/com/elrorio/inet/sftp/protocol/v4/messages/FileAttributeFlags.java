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

    public static FileAttributeFlags flagsFor(FileAttributes attrs) {
        return new FileAttributeFlags(attrs.size != null,
                                      attrs.permissions != null,
                                      attrs.accessTime != null,
                                      attrs.createTime != null,
                                      attrs.modificationTime != null,
                                      attrs.acls != null,
                                      attrs.owner != null || attrs.group != null,
                                      false,
                                      !attrs.extendedData.isEmpty());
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

    public FileAttributeFlags(boolean sizeAttributePresent,
                              boolean permissionsAttributePresent,
                              boolean accessTimeAttributePresent,
                              boolean createTimeAttributePresent,
                              boolean modifyTimeAttributePresent,
                              boolean aclAttributePresent,
                              boolean ownerGroupAttributesPresent,
                              boolean subsecondTimesPresent,
                              boolean extendedAttributesPresent) {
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
        return attributeFlagStrings[6] + sizeAttributePresent +
                attributeFlagStrings[3] + permissionsAttributePresent +
                attributeFlagStrings[8] + accessTimeAttributePresent +
                attributeFlagStrings[2] + createTimeAttributePresent +
                attributeFlagStrings[0] + modifyTimeAttributePresent +
                attributeFlagStrings[1] + aclAttributePresent +
                attributeFlagStrings[4] + ownerGroupAttributesPresent +
                attributeFlagStrings[5] + subsecondTimesPresent +
                attributeFlagStrings[7] + extendedAttributesPresent + '}';
    }

    private static final String[] attributeFlagStrings = {decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey(""))};
    
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, len = result.length; i < len; i++) {
            result[i] ^= switch (i % 5) {
                case 0 -> 0x14;
                case 1 -> 0x11;
                case 2 -> 0x34;
                case 3 -> 0x2D;
                default -> 0x69;
            };
        }
        return new String(result).intern();
    }

}
