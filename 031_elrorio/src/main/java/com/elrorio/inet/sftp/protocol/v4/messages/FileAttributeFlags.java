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

    public static FileAttributeFlags flagsFor(FileAttributes attributes) {
        return new FileAttributeFlags(
            attributes.size != null,
            attributes.permissions != null,
            attributes.accessTime != null,
            attributes.createTime != null,
            attributes.modificationTime != null,
            attributes.acls != null,
            attributes.owner != null || attributes.group != null,
            false,
            !attributes.extendedData.isEmpty()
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
        return labels[6] + sizeAttributePresent +
            labels[4] + permissionsAttributePresent +
            labels[3] + accessTimeAttributePresent +
            labels[8] + createTimeAttributePresent +
            labels[2] + modifyTimeAttributePresent +
            labels[1] + aclAttributePresent +
            labels[0] + ownerGroupAttributesPresent +
            labels[7] + subsecondTimesPresent +
            labels[5] + extendedAttributesPresent
            + '}';
    }


    private static final String[] labels = {unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

    private static char[] toMaskedChars(String a) {
        char[] toReturn = a.toCharArray();
        if (toReturn.length < 2) toReturn[0] = (char) (toReturn[0]^64);
        return toReturn;
    }

    private static String unmask(char[] a0) {
        int a2 = a0.length;
        char[] a1 = a0;
        for (int i = 0; a2 > i; i++) {
            a1[i] = (char) (a1[i]^(((i%5) == 0 ? 6 : (i%5) == 1 ? 112 : (i%5) == 2 ? 68 : (i%5) == 3 ? 20 : 64)));
        }
        return new String(a1).intern();
    }
}
