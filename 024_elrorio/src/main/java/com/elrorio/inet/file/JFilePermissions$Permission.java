package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public final class JFilePermissions$Permission {

    private static final int READ_BIT = 4;
    private static final int WRITE_BIT = 2;
    private static final int EXECUTE_BIT = 1;

    private static final char READ_CHAR = 'r';
    private static final char WRITE_CHAR = 'w';
    private static final char EXECUTE_CHAR = 'x';
    private static final char NO_ACCESS_CHAR = '-';

    private final boolean readable;
    private final boolean writable;
    private final boolean executable;

    private static final String[] messages = {
        decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), };

    public JFilePermissions$Permission(boolean canRead, boolean canWrite, boolean canExecute) {
        this.readable = canRead;
        this.writable = canWrite;
        this.executable = canExecute;
    }

    public JFilePermissions$Permission(int permissionBits) {
        this.readable = (permissionBits & READ_BIT) != 0;
        this.writable = (permissionBits & WRITE_BIT) != 0;
        this.executable = (permissionBits & EXECUTE_BIT) != 0;
    }

    public JFilePermissions$Permission(String permissionBit) {
        boolean a = JAcl.enabled;
        Assert.notNull(permissionBit, messages[2]);
        Assert.greaterOrEqual(permissionBit.length(), 3L, messages[1]);
        Assert.isTrue((permissionBit.charAt(0) == READ_CHAR) || (permissionBit.charAt(0) == NO_ACCESS_CHAR), messages[0] + permissionBit);
        Assert.isTrue((permissionBit.charAt(1) == WRITE_CHAR) || (permissionBit.charAt(1) == NO_ACCESS_CHAR), messages[0] + permissionBit);
        Assert.isTrue((permissionBit.charAt(2) == EXECUTE_CHAR) || (permissionBit.charAt(2) == NO_ACCESS_CHAR), messages[0] + permissionBit);

        this.readable = permissionBit.charAt(0) == READ_CHAR;
        this.writable = permissionBit.charAt(1) == WRITE_CHAR;
        this.executable = permissionBit.charAt(2) == EXECUTE_CHAR;
        if (a) {
            int i = AbstractEvent.counter + 1;
            AbstractEvent.counter = i;
        }
    }

    public boolean readAllowed() {
        return readable;
    }

    public boolean writeAllowed() {
        return writable;
    }

    public boolean executeAllowed() {
        return executable;
    }

    public int intValue() {
        return (readable ? READ_BIT : 0) | (writable ? WRITE_BIT : 0) | (executable ? EXECUTE_BIT : 0);
    }

    @Override
    public String toString() {
        StringBuffer permissionString = new StringBuffer();
        permissionString.append(readable ? 'r' : '-');
        permissionString.append(writable ? 'w' : '-');
        permissionString.append(executable ? 'x' : '-');
        return permissionString.toString();
    }

    // First step of decoding an obfuscated string literal.
    private static char[] decryptChars(final String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String decryptString(final char[] encryptedChars) {
        final char[] decryptedChars = encryptedChars;
        final int length = decryptedChars.length;
        int i = 0;
        while (length > i) {
            decryptedChars[i] ^= (i % 5 == 0) ? 12:
                    ((i % 5 == 1) ? 120 :
                     ((i % 5 == 2) ? 80: ((i % 5 == 3) ? 118 :
                                          58)));
            ++i;
        }
        return new String(decryptedChars).intern();
    }
}
