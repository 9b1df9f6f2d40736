package com.elrorio.inet;

import com.elrorio.util.ArrayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FixedWidthText {
    private static final String LENGTH_MISMATCH_FORMAT;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 11;
                    break;
                case 5:
                    key = 62;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (124 ^ key));
        }
        LENGTH_MISMATCH_FORMAT = new String(chars).intern();
    }

    public static String readFixedText(int width, InputStream in) throws IOException {
        byte[] bytes = RawIo.readFully(width, in);
        return new String(bytes, StandardCharsets.US_ASCII).trim();
    }

    public static void writeFixedText(String value, int width, OutputStream out) throws IOException {
        byte[] bytes = padToWidth(value.getBytes(StandardCharsets.US_ASCII), width);
        RawIo.writeAll(bytes, out);
    }

    // pads with spaces on the right; longer input is rejected
    private static byte[] padToWidth(byte[] data, int width) {
        try {
            if (data.length == width) {
                return data;
            }
            if (data.length < width) {
                byte[] padded = ArrayUtils.copy(data, 0, ArrayUtils.fill(new byte[width], (byte) ' '), 0, data.length);
                return padded;
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        throw new IllegalArgumentException(String.format(LENGTH_MISMATCH_FORMAT, width, data.length));
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    private FixedWidthText() {
    }
}
