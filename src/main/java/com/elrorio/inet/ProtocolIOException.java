package com.elrorio.inet;

import java.io.IOException;

/**
 * Thrown to indicate that an input or output transfer has failed due to
 * protocol errors.
 */
public class ProtocolIOException extends IOException {
    private static final String[] messages;

    static {
        String[] strings = new String[2];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        messages = strings;
    }

    /**
     * Constructor ProtocolIOException
     *
     */
    public ProtocolIOException() {
    }

    /**
     * Constructor ProtocolIOException
     *
     * @param s String
     */
    public ProtocolIOException(String s) {
        super(s);
    }

    /**
     * Constructor ProtocolIOException which encapsulates an exception.
     * @param e the exception whose class name and message are included in this message
     */
    public ProtocolIOException(final Exception e) {
        this(messages[1] + e.getClass().getName() + messages[0] + e.getMessage());
    }

    private static char[] decodeChars(String strings) {
        char[] chars = strings.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int count;
        char[] buffer = chars;
        for (int i = 0, n = count = buffer.length; i < n; ++i) {
            buffer[i] ^= obscuringByte(i);
        }
        return new String(buffer).intern();
    }

    private static int obscuringByte(int i) {
        switch (i % 5) {
            case 0:
                return 0x62;
            case 1:
                return 0x4E;
            case 2:
                return 0x4C;
            case 3:
                return 0x7D;
            default:
                return 0x38;
        }
    }
}
