package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * Class represents file permissions.
 */
public final class JFilePermissions$Permission
{
    private static final int READ_BIT = 4;
    private static final int WRITE_BIT = 2;
    private static final int EXECUTE_BIT = 1;

    private static final char READ_CHAR = 'r';
    private static final char WRITE_CHAR = 'w';
    private static final char EXECUTE_CHAR = 'x';
    private static final char NONE_CHAR = '-';

    private final boolean readable;
    private final boolean writable;
    private final boolean executable;

    private static final String[] messages = new String[] {xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};
    /**
     * Constructs permission object with specified attributes.
     *
     * @param readable   is permission readable?
     * @param writable   is permission writable?
     * @param executable is permission executable?
     */
    public JFilePermissions$Permission(boolean readable, boolean writable, boolean executable)
    {
        this.readable = readable;
        this.writable = writable;
        this.executable = executable;
    }

    /**
     * Constructs file permission object with specified attributes.
     *
     * @param filePermissions file permission attributes.
     */
    public JFilePermissions$Permission(int filePermissions)
    {
        this.readable = (filePermissions & JFilePermissions$Permission.READ_BIT) != 0;
        this.writable = (filePermissions & JFilePermissions$Permission.WRITE_BIT) != 0;
        this.executable = (filePermissions & JFilePermissions$Permission.EXECUTE_BIT) != 0;
    }

    /**
     * Constructs file permission object with permission attributes specified by string.
     *
     * @param permissionText permission attributes
     */
    public JFilePermissions$Permission(String permissionText)
    {
        boolean flag = JAcl.toggleFlag;
        Assert.notNull(permissionText, messages[2]);
        Assert.greaterOrEqual(permissionText.length(), 3L, messages[1]);
        Assert.isTrue(permissionText.charAt(0) == JFilePermissions$Permission.READ_CHAR ||
                      permissionText.charAt(0) == JFilePermissions$Permission.NONE_CHAR, messages[0] + permissionText);
        Assert.isTrue(permissionText.charAt(1) == JFilePermissions$Permission.WRITE_CHAR ||
                      permissionText.charAt(1) == JFilePermissions$Permission.NONE_CHAR, messages[0] + permissionText);
        Assert.isTrue(permissionText.charAt(2) == JFilePermissions$Permission.EXECUTE_CHAR ||
                      permissionText.charAt(2) == JFilePermissions$Permission.NONE_CHAR, messages[0] + permissionText);
        this.readable = permissionText.charAt(0) == JFilePermissions$Permission.READ_CHAR;
        this.writable = permissionText.charAt(1) == JFilePermissions$Permission.WRITE_CHAR;
        this.executable = permissionText.charAt(2) == JFilePermissions$Permission.EXECUTE_CHAR;
        if (flag) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }

    /**
     * Is read allowed.
     *
     * @return true if read allowed, otherwise false;
     */
    public boolean readAllowed()
    {
        return this.readable;
    }

    /**
     * Is write allowed.
     *
     * @return true if write allowed, otherwise false;
     */
    public boolean writeAllowed()
    {
        return this.writable;
    }

    /**
     * Is execute allowed.
     *
     * @return true if execute allowed, otherwise false;
     */
    public boolean executeAllowed()
    {
        return this.executable;
    }

    /**
     * Returns integer value representing this permission.
     *
     * @return an integer value representing this permission.
     */
    public int intValue()
    {
        return (this.readable ? JFilePermissions$Permission.READ_BIT : 0) |
               (this.writable ? JFilePermissions$Permission.WRITE_BIT : 0) |
               (this.executable ? JFilePermissions$Permission.EXECUTE_BIT : 0);
    }

    /**
     * Returns a string representing this permission.
     *
     * @return a string representing this permission.
     */
    @Override
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(this.readable ? JFilePermissions$Permission.READ_CHAR : JFilePermissions$Permission.NONE_CHAR);
        stringBuffer.append(this.writable ? JFilePermissions$Permission.WRITE_CHAR : JFilePermissions$Permission.NONE_CHAR);
        stringBuffer.append(this.executable ? JFilePermissions$Permission.EXECUTE_CHAR : JFilePermissions$Permission.NONE_CHAR);
        return stringBuffer.toString();
    }

    private static char[] xorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '0';
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ ']');
                    break;
                case 1:
                    chars[i] = (char) (c ^ '\u0016');
                    break;
                case 2:
                    chars[i] = (char) (c ^ '!');
                    break;
                case 3:
                    chars[i] = (char) (c ^ '\f');
                    break;
                default:
                    chars[i] = (char) (c ^ '0');
            }
        }
        return new String(chars).intern();
    }

}
