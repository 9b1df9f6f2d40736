package com.elrorio.inet;

import com.elrorio.ReadableCodec;

import java.io.IOException;

public abstract class AbstractMessageCodec implements ReadableCodec<CapabilityFlags> {

    protected static final int version = 1;

    private static final String VERSION_ERROR = decodeLabel(7, xorChars(""));

    protected void checkVersion(int value) throws IOException {
        if (value != version) {
            throw new IOException(VERSION_ERROR + value);
        }
    }

    private static char[] xorChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x50);
        }
        return chars;
    }

    private static String decodeLabel(int key, char[] chars) {
        for (int offset = 0; offset < chars.length; offset++) {
            int mask;
            switch (offset % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[offset] = (char) (chars[offset] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
