package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileSystem;

public class SessionAttributes {
    private static final String accountKey = decode(toKeyChars(""));
    private static final String groupKey = decode(toKeyChars(""));
    private static final String fileSystemKey = decode(toKeyChars(""));

    public static Account getAccount(Connection2 connection) {
        return (Account) connection.getAttribute(accountKey);
    }

    public static void setAccount(Account value, Connection2 connection) {
        connection.setAttribute(accountKey, value);
    }

    public static Group getGroup(Connection2 connection) {
        return (Group) connection.getAttribute(groupKey);
    }

    public static void setGroup(Group value, Connection2 connection) {
        connection.setAttribute(groupKey, value);
    }

    public static VirtualFileSystem getFileSystem(Connection2 connection) {
        return (VirtualFileSystem) connection.getAttribute(fileSystemKey);
    }

    public static void setFileSystem(VirtualFileSystem value, Connection2 connection) {
        connection.setAttribute(fileSystemKey, value);
    }

    private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ '~');
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] input) {
        char[] chars = input;
        for (int i = 0, size = chars.length; i < size; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> '#';
                case 1 -> 'f';
                case 2 -> 'U';
                case 3 -> 24;
                default -> '~';
            };
        }
        return new String(chars).intern();
    }
}
