package com.elrorio.inet;

import com.elrorio.util.ArrayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FixedText {
    private static final String lengthErrorFormat;

    static {
        // each character is unmasked with a key that repeats every seven positions
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 56;
                    break;
                case 4:
                    key = 69;
                    break;
                case 5:
                    key = 70;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (66 ^ key));
            pos++;
        } while (pos < chars.length);
        lengthErrorFormat = new String(chars).intern();
    }

    private FixedText() {
    }

    public static String readFixedString(int len, InputStream in) throws IOException {
        byte[] rawBytes = RawBytes.readBytes(len, in);
        String result = new String(rawBytes, StandardCharsets.US_ASCII);
        return result.trim();
    }

    public static void writeFixedString(String value, int length, OutputStream out) throws IOException {
        RawBytes.writeBytes(padToLength(value.getBytes(StandardCharsets.US_ASCII), length), out);
    }

    private static byte[] padToLength(byte[] data, int length) {
        try {
            if (data.length == length) {
                return data;
            }

            if (data.length < length) {
                return ArrayUtils.copy(data, 0, ArrayUtils.fill(new byte[length], (byte)32), 0, data.length);
            }
        } catch (IllegalArgumentException e) {
            throw rethrow(e);
        }

        throw new IllegalArgumentException(String.format(lengthErrorFormat, length, data.length));
    }

    private static IllegalArgumentException rethrow(IllegalArgumentException e) {
        return e;
    }
}
