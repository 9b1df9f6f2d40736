package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.util.event.AbstractEvent;

// Compression that leaves the data unchanged.
public final class NullCompression extends Compression {

    public static final String ALGORITHM = decode(decodeChars(""));

    public NullCompression() {
        super(ALGORITHM);
    }

    @Override
    public byte[] update(byte[] buffer) {
        return buffer;
    }

    @Override
    public byte[] update(byte[] buffer, int offset, int length) {
        boolean tracing = Compression.tracing;
        byte[] result = new byte[length];
        System.arraycopy(buffer, offset, result, 0, result.length);
        if (AbstractEvent.counter != 0) {
            Compression.tracing = !tracing;
        }
        return result;
    }

    // Decodes the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x30;
        return chars;
    }

    private static String decode(char[] chars) {
        char[] cs1 = chars;
        int i = 0, len = chars.length;
        for (; (len = len) > i; i++) {
            char[] cs2 = cs1;
            int i2 = i;
            char c = cs2[i2];

            char c1;
            switch (i % 5) {
                case 0: c1 = 0x57; break;
                case 1: c1 = 0x29; break;
                case 2: c1 = 0x68; break;
                case 3: c1 = 0x76; break;
                default:
                    c1 = 0x30;
            }

            cs2[i2] = (char)(c ^ c1);
        }

        return new String(cs1).intern();
    }
}
