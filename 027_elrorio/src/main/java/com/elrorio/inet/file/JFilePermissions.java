package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * Represents file permissions.
 */
public class JFilePermissions {

    private static final int OCTAL_MASK = 7;

    private final JFileType type;
    private final JFilePermissions$Permission ownerPermission;
    private final JFilePermissions$Permission groupPermission;
    private final JFilePermissions$Permission otherPermission;

    private static final String[] messages = new String[] {xorString(xorChars("")), xorString(xorChars(""))};

    /**
     * Constructs a file permissions object with specified file type and permissions.
     *
     * @param type            the file type.
     * @param ownerPermission the permission for file owner.
     * @param groupPermission the permission for group.
     * @param otherPermission the permission for other users.
     */
    public JFilePermissions(JFileType type, JFilePermissions$Permission ownerPermission, JFilePermissions$Permission groupPermission, JFilePermissions$Permission otherPermission) {
        Assert.notNull(type);
        Assert.notNull(ownerPermission);
        Assert.notNull(groupPermission);
        Assert.notNull(otherPermission);
        this.type = type;
        this.ownerPermission = ownerPermission;
        this.groupPermission = groupPermission;
        this.otherPermission = otherPermission;
    }

    /**
     * Constructs a file permissions object with specified octal mode value.
     *
     * @param mode octal mode value.
     */
    public JFilePermissions(int mode) {
        this.type = JFileType.getTypeFor(mode);
        this.ownerPermission = new JFilePermissions$Permission((mode >>> 6) & JFilePermissions.OCTAL_MASK);
        this.groupPermission = new JFilePermissions$Permission((mode >>> 3) & JFilePermissions.OCTAL_MASK);
        this.otherPermission = new JFilePermissions$Permission(mode & JFilePermissions.OCTAL_MASK);
    }

    /**
     * Constructs a file permissions object with specified mode string.
     *
     * @param mode mode string.
     */
    public JFilePermissions(String mode) {
        boolean flag = JAcl.toggleFlag;
        Assert.notNull(mode, messages[0]);
        Assert.greaterOrEqual(mode.length(), 10L, messages[1]);
        this.type = JFileType.getTypeFor(mode);
        this.ownerPermission = new JFilePermissions$Permission(mode.substring(1, 4));
        this.groupPermission = new JFilePermissions$Permission(mode.substring(4, 7));
        this.otherPermission = new JFilePermissions$Permission(mode.substring(7));
        if (AbstractEvent.toggleFlag) {
            JAcl.toggleFlag = !flag;
        }
    }

    /**
     * Returns file type.
     *
     * @return file type.
     */
    public JFileType getType() {
        return this.type;
    }

    /**
     * Returns permission for file owner.
     *
     * @return permission for file owner.
     */
    public JFilePermissions$Permission getOwnerPermission() {
        return this.ownerPermission;
    }

    /**
     * Returns permission for file group.
     *
     * @return permission for file group.
     */
    public JFilePermissions$Permission getGroupPermission() {
        return this.groupPermission;
    }

    /**
     * Returns permission for other users.
     *
     * @return permission for other users.
     */
    public JFilePermissions$Permission getOtherPermission() {
        return this.otherPermission;
    }

    /**
     * Returns an integer, which is octal value presenting these permissions.
     *
     * @return an integer, which is octal value presenting these permissions.
     */
    public int intValue() {
        return this.type.getCode() | (this.ownerPermission.intValue() << 6) | (this.groupPermission.intValue() << 3) | this.otherPermission.intValue();
    }

    /**
     * Returns the mode string presenting these permissions.
     *
     * @return the mode string presenting these permissions.
     */
    @Override
    public String toString() {
        return this.type.getCharacter() + this.ownerPermission.toString() + this.groupPermission.toString() + this.otherPermission.toString();
    }

    private static char[] xorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u001f';
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ '*');
                    break;
                case 1:
                    chars[i] = (char) (c ^ 1 << 1);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 'N');
                    break;
                case 3:
                    chars[i] = (char) (c ^ 'O');
                    break;
                default:
                    chars[i] = (char) (c ^ '\u001f');
            }
        }
        return new String(chars).intern();
    }

}
