package com.elrorio.inet.file;

import com.elrorio.util.Assert;

public class JFilePermissions {

    private static final int PERMISSION_MASK = 7;

    private final JFileType type;
    private final JFilePermissions$Permission ownerPermission;
    private final JFilePermissions$Permission groupPermission;
    private final JFilePermissions$Permission otherPermission;

    private static final String[] messages = {
        decryptString(decryptChars("")), decryptString(decryptChars("")), };

    public JFilePermissions(
        JFileType type,
        JFilePermissions$Permission ownerPermission,
        JFilePermissions$Permission groupPermission,
        JFilePermissions$Permission otherPermission
    ) {
        Assert.notNull(type);
        Assert.notNull(ownerPermission);
        Assert.notNull(groupPermission);
        Assert.notNull(otherPermission);

        this.type = type;
        this.ownerPermission = ownerPermission;
        this.groupPermission = groupPermission;
        this.otherPermission = otherPermission;
    }

    public JFilePermissions(int permissionBits) {
        this.type = JFileType.getTypeFor(permissionBits);

        ownerPermission = new JFilePermissions$Permission((permissionBits >>> 6) & PERMISSION_MASK);
        groupPermission = new JFilePermissions$Permission((permissionBits >>> 3) & PERMISSION_MASK);
        otherPermission = new JFilePermissions$Permission(permissionBits & PERMISSION_MASK);
    }

    public JFilePermissions(String permissionBits) {
        Assert.notNull(permissionBits, messages[0]);
        Assert.greaterOrEqual(permissionBits.length(), 10L, messages[1]);

        this.type = JFileType.getTypeFor(permissionBits);

        ownerPermission = new JFilePermissions$Permission(permissionBits.substring(1, 4));
        groupPermission = new JFilePermissions$Permission(permissionBits.substring(4, 7));
        otherPermission = new JFilePermissions$Permission(permissionBits.substring(7));
    }

    public JFileType getType() {
        return type;
    }

    public JFilePermissions$Permission getOwnerPermission() {
        return ownerPermission;
    }

    public JFilePermissions$Permission getGroupPermission() {
        return groupPermission;
    }

    public JFilePermissions$Permission getOtherPermission() {
        return otherPermission;
    }

    public int intValue() {
        return type.getCode() |
            ownerPermission.intValue() << 6 |
            groupPermission.intValue() << 3 |
            otherPermission.intValue();
    }

    @Override
    public String toString() {
        return type.getCharacter() +
            ownerPermission.toString() +
            groupPermission.toString() +
            otherPermission.toString();
    }

    // First step of decoding an obfuscated string literal.
    private static char[] decryptChars(final String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 53;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String decryptString(final char[] encryptedChars) {
        final char[] decryptedChars = encryptedChars;
        final int length = decryptedChars.length;
        int i = 0;
        while (length > i) {
            decryptedChars[i] ^= (i % 5 == 0) ? 97:
                    ((i % 5 == 1) ? 89 :
                     ((i % 5 == 2) ? 36: ((i % 5 == 3) ? 20 :
                                          53)));
            ++i;
        }
        return new String(decryptedChars).intern();
    }
}
