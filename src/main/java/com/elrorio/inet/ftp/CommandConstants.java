package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

/**
 * Holds a prefix and a value; the predefined instances have an empty prefix.
 */
public final class CommandConstants {

    public static final CommandConstants DEFAULT_INSTANCE_A = new CommandConstants(decodeString(toXorChars("")));
    public static final CommandConstants DEFAULT_INSTANCE_B = new CommandConstants(decodeString(toXorChars("")));
    public static final CommandConstants DEFAULT_INSTANCE_C = new CommandConstants(decodeString(toXorChars("")));
    public static final CommandConstants DEFAULT_INSTANCE_D = new CommandConstants(decodeString(toXorChars("")));

    private String prefix;
    private String value;

    public CommandConstants(String prefix, String value) {
        Assert.notNull(prefix);
        Assert.isValidString(value);
        this.prefix = prefix;
        this.value = value;
    }

    private CommandConstants(String value) {
        this("", value);
    }

    public String getPrefix() {
        return prefix;
    }

    public String getValue() {
        return value;
    }

    private static char[] toXorChars(String encodedString) {

        char[] chars = encodedString.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {

        final int[] keys = {0x68, 0x53, 0x22, 0x22, 0x3a};
        final int length = chars.length;

        for (int i = 0; i < length; i++) {

            int key = keys[i % keys.length];
            char xorChar = chars[i];

            xorChar = (char) (xorChar ^ key);

            chars[i] = xorChar;
        }

        return new String(chars).intern();
    }
}
