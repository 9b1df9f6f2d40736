package com.elrorio.inet.sftp.protocol.v4.messages;

/**
 * Tells which attributes are present in a set of file attributes.
 */
@SuppressWarnings({"SpellCheckingInspection"})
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

    private static final String[] STRINGS;

    static {
        String[] strings = new String[9];
        int slot = decode("", 30, 94, strings, 0);
        decode("", 24, 52, strings, slot);
        STRINGS = strings;
    }

    /**
     * Unpacks one run of masked strings, each after the first preceded by its length character,
     * into the target array starting at the given slot; returns the next free slot.
     */
    private static int decode(String packed, int firstLength, int key, String[] target, int slot) {
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[slot++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return slot;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    public static FileAttributeFlags flagsFor(FileAttributes fileAttributes) {
        return new FileAttributeFlags(
            fileAttributes.size != null,
            fileAttributes.permissions != null,
            fileAttributes.accessTime != null,
            fileAttributes.createTime != null,
            fileAttributes.modificationTime != null,
            fileAttributes.acls != null,
            fileAttributes.owner != null || fileAttributes.group != null,
            false,
            !fileAttributes.extendedData.isEmpty()
        );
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

    public FileAttributeFlags(
        boolean sizeAttributePresent,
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
        return STRINGS[6] + sizeAttributePresent +
               STRINGS[0] + permissionsAttributePresent +
               STRINGS[2] + accessTimeAttributePresent +
               STRINGS[5] + createTimeAttributePresent +
               STRINGS[3] + modifyTimeAttributePresent +
               STRINGS[1] + aclAttributePresent +
               STRINGS[4] + ownerGroupAttributesPresent +
               STRINGS[7] + subsecondTimesPresent +
               STRINGS[8] + extendedAttributesPresent +
               '}';
    }
}
