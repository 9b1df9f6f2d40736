package com.elrorio.inet.file;

import com.elrorio.util.Assert;

public class JFileType {

    public static final JFileType FIFO = new JFileType(0x1000, 'p', decryptString(decryptChars("")));
    public static final JFileType CHAR_ORIENTED = new JFileType(0x2000, 'c', decryptString(decryptChars("")));
    public static final JFileType DIRECTORY = new JFileType(0x4000, 'd', decryptString(decryptChars("")));
    public static final JFileType BLOCK_ORIENTED = new JFileType(0x6000, 'b', decryptString(decryptChars("")));
    public static final JFileType REGULAR = new JFileType(0x8000, '-', decryptString(decryptChars("")));
    public static final JFileType SYMBOLIC = new JFileType(0xa000, 'l', decryptString(decryptChars("")));
    public static final JFileType SOCKET = new JFileType(0xc000, 's', decryptString(decryptChars("")));
    public static final JFileType UNKNOWN = new JFileType(0x0000, ' ', decryptString(decryptChars("")));

    protected static final int TYPE_MASK = 0xf000;

    private static final String assertMessage = decryptString(decryptChars(""));

    private final int code;
    private final char character;
    private final String description;

    public static JFileType getTypeFor(int permissionBit) {
        int fileTypeBit = permissionBit & TYPE_MASK;

        if (fileTypeBit == FIFO.getCode()) {
            return FIFO;
        } else if (fileTypeBit == CHAR_ORIENTED.getCode()) {
            return CHAR_ORIENTED;
        } else if (fileTypeBit == DIRECTORY.getCode()) {
            return DIRECTORY;
        } else if (fileTypeBit == BLOCK_ORIENTED.getCode()) {
            return BLOCK_ORIENTED;
        } else if (fileTypeBit == REGULAR.getCode()) {
            return REGULAR;
        } else if (fileTypeBit == SYMBOLIC.getCode()) {
            return SYMBOLIC;
        } else if (fileTypeBit == SOCKET.getCode()) {
            return SOCKET;
        } else {
            return UNKNOWN;
        }
    }

    public static JFileType getTypeFor(String permissionBit) {
        Assert.notNull(permissionBit);
        Assert.greater(permissionBit.length(), 0L, assertMessage);

        char fileTypeChar = permissionBit.charAt(0);

        if (fileTypeChar == FIFO.getCharacter()) {
            return FIFO;
        } else if (fileTypeChar == CHAR_ORIENTED.getCharacter()) {
            return CHAR_ORIENTED;
        } else if (fileTypeChar == DIRECTORY.getCharacter()) {
            return DIRECTORY;
        } else if (fileTypeChar == BLOCK_ORIENTED.getCharacter()) {
            return BLOCK_ORIENTED;
        } else if (fileTypeChar == REGULAR.getCharacter()) {
            return REGULAR;
        } else if (fileTypeChar == SYMBOLIC.getCharacter()) {
            return SYMBOLIC;
        } else if (fileTypeChar == SOCKET.getCharacter()) {
            return SOCKET;
        } else {
            return UNKNOWN;
        }
    }

    protected JFileType(int code, char character, String description) {
        Assert.notNull(description);
        this.code = code;
        this.character = character;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public char getCharacter() {
        return character;
    }

    @Override
    public String toString() {
        return description;
    }

    // First step of decoding an obfuscated string literal.
    private static char[] decryptChars(final String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 60;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String decryptString(final char[] encryptedChars) {
        final char[] decryptedChars = encryptedChars;
        final int length = decryptedChars.length;
        int i = 0;
        while (length > i) {
            decryptedChars[i] ^= (i % 5 == 0) ? 28:
                    ((i % 5 == 1) ? 12 :
                     ((i % 5 == 2) ? 74: ((i % 5 == 3) ? 82 :
                                          60)));
            ++i;
        }
        return new String(decryptedChars).intern();
    }
}
