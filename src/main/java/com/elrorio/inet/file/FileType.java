package com.elrorio.inet.file;

import com.elrorio.util.Assert;

/**
 * File types.
 *
 */
public class FileType {
    /**
     * Constant instance of a file type denoting a pipe.
     */
    public static final FileType PIPE;
    /**
     * Constant instance of a file type denoting a character device.
     */
    public static final FileType CHAR_DEVICE;
    /**
     * Constant instance of a file type denoting a directory.
     */
    public static final FileType DIRECTORY;
    /**
     * Constant instance of a file type denoting a block device.
     */
    public static final FileType BLOCK_DEVICE;
    /**
     * Constant instance of a file type denoting a regular file.
     */
    public static final FileType REGULAR_FILE;
    /**
     * Constant instance of a file type denoting a symlink.
     */
    public static final FileType SYMLINK;
    /**
     * Constant instance of a file type denoting a socket.
     */
    public static final FileType SOCKET;
    /**
     * Constant instance of a file type denoting an unknown file type.
     */
    public static final FileType UNKNOWN;

    /**
     * Mask for 'type' mode bits.
     */
    protected static final int TYPE_MASK = 0xf000;

    /**
     * Returns a file type for the specified mode.
     *
     * @param permissions mode.
     * @return file type.
     */
    public static FileType forMode(int permissions) {
        int type = permissions & TYPE_MASK;

        if (type == PIPE.getMode()) {
            return PIPE;
        } else if (type == CHAR_DEVICE.getMode()) {
            return CHAR_DEVICE;
        } else if (type == DIRECTORY.getMode()) {
            return DIRECTORY;
        } else if (type == BLOCK_DEVICE.getMode()) {
            return BLOCK_DEVICE;
        } else if (type == REGULAR_FILE.getMode()) {
            return REGULAR_FILE;
        } else if (type == SYMLINK.getMode()) {
            return SYMLINK;
        } else if (type == SOCKET.getMode()) {
            return SOCKET;
        } else {
            return UNKNOWN;
        }
    }

    /**
     * Returns a file type for the specified symbol.
     *
     * @param symbol symbol.
     * @return file type.
     */
    public static FileType forSymbol(String symbol) {
        Assert.notNull(symbol);
        Assert.greater(symbol.length(), 0L, emptyMessage);

        char c = symbol.charAt(0);

        if (c == PIPE.getSymbol()) {
            return PIPE;
        } else if (c == CHAR_DEVICE.getSymbol()) {
            return CHAR_DEVICE;
        } else if (c == DIRECTORY.getSymbol()) {
            return DIRECTORY;
        } else if (c == BLOCK_DEVICE.getSymbol()) {
            return BLOCK_DEVICE;
        } else if (c == REGULAR_FILE.getSymbol()) {
            return REGULAR_FILE;
        } else if (c == SYMLINK.getSymbol()) {
            return SYMLINK;
        } else if (c == SOCKET.getSymbol()) {
            return SOCKET;
        } else {
            return UNKNOWN;
        }
    }

    private final int mode;
    private final char symbol;
    private final String description;

    /**
     * Creates an FileType.
     *
     * @param mode        mode.
     * @param symbol      symbol.
     * @param description description.
     */
    protected FileType(int mode, char symbol, String description) {
        Assert.notNull(description);

        this.mode = mode;
        this.symbol = symbol;
        this.description = description;
    }

    /**
     * Returns mode bits.
     *
     * @return mode bits.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns symbol.
     *
     * @return symbol.
     */
    public char getSymbol() {
        return symbol;
    }

    /**
     * Returns a string representation of this file type.
     *
     * @return a string representation of this file type.
     */
    @Override
    public String toString() {
        return description;
    }

    private static final String emptyMessage = decodeString(encodeChars(""));

    static {
        PIPE = new FileType(0x1000, 'p', decodeString(encodeChars("")));
        CHAR_DEVICE = new FileType(0x2000, 'c', decodeString(encodeChars("")));
        DIRECTORY = new FileType(0x4000, 'd', decodeString(encodeChars("")));
        BLOCK_DEVICE = new FileType(0x6000, 'b', decodeString(encodeChars("")));
        REGULAR_FILE = new FileType(0x8000, '-', decodeString(encodeChars("")));
        SYMLINK = new FileType(0xa000, 'l', decodeString(encodeChars("")));
        SOCKET = new FileType(0xc000, 's', decodeString(encodeChars("")));
        UNKNOWN = new FileType(0, ' ', decodeString(encodeChars("")));
    }

    private static char[] encodeChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x5d;
        }
        return c;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, j = c.length; i < j; i++) {
            c[i] ^= (char) (i % 5 == 0 ? 0x15 : i % 5 == 1 ? 0x05 : i % 5 == 2 ? 0x7e : i % 5 == 3 ? 0x1b : 0x5d);
        }
        return new String(c).intern();
    }


}
