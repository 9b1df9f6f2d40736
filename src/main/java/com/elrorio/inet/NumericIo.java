package com.elrorio.inet;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NumericIo {
    private static String sharedTag = "".intern();
    private static final String LENGTH_MISMATCH_FORMAT;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 33;
                    break;
                case 4:
                    key = 71;
                    break;
                case 5:
                    key = 100;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (45 ^ key));
        }
        LENGTH_MISMATCH_FORMAT = new String(chars).intern();
    }

    public static int readAsciiInt(int width, InputStream in) throws IOException {
        byte[] bytes = RawIo.readFully(width, in);
        String tag = getSharedTag();
        int result;
        try {
            result = Integer.parseInt(new String(bytes, StandardCharsets.US_ASCII), 10);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (Parameters.getState() != null) {
            setSharedTag("");
        }
        return result;
    }

    public static void writeAsciiInt(int value, int width, OutputStream out) throws IOException {
        byte[] bytes = padNumeric(String.valueOf(value).getBytes(StandardCharsets.US_ASCII), width);
        RawIo.writeAll(bytes, out);
    }

    public static long readAsciiLong(int width, InputStream in) throws IOException {
        byte[] bytes = RawIo.readFully(width, in);
        String tag = getSharedTag();
        long result;
        try {
            result = Long.parseLong(new String(bytes, StandardCharsets.US_ASCII), 10);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (tag == null) {
            Parameters.setState(new int[2]);
        }
        return result;
    }

    public static void writeAsciiLong(long value, int width, OutputStream out) throws IOException {
        byte[] bytes = padNumeric(String.valueOf(value).getBytes(StandardCharsets.US_ASCII), width);
        RawIo.writeAll(bytes, out);
    }

    // pads with zeros on the left; longer input is rejected
    private static byte[] padNumeric(byte[] data, int width) throws IOException {
        if (data.length == width) {
            return data;
        }
        if (data.length < width) {
            byte[] padded = ArrayUtils.copy(data, 0, ArrayUtils.fill(new byte[width], (byte) '0'), width - data.length, data.length);
            return padded;
        }
        throw new IllegalArgumentException(String.format(LENGTH_MISMATCH_FORMAT, width, data.length));
    }

    private NumericIo() {
    }

    public static void setSharedTag(String tag) {
        sharedTag = tag;
    }

    public static String getSharedTag() {
        return sharedTag;
    }
}
