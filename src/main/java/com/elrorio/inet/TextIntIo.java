package com.elrorio.inet;

import com.elrorio.util.ArrayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextIntIo {
    public static int readIntText(int maxSize, InputStream in) throws IOException {
        byte[] b = ByteIo.readBytes(maxSize, in);
        try {
            return Integer.parseInt(new String(b, StandardCharsets.US_ASCII), 10);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void writeIntText(int data, int maxSize, OutputStream out) throws IOException {
        byte[] text = String.valueOf(data).getBytes(StandardCharsets.US_ASCII);
        text = padBytes(text, maxSize);
        ByteIo.writeBytes(text, out);
    }

    public static long readLongText(int maxSize, InputStream in) throws IOException {
        byte[] b = ByteIo.readBytes(maxSize, in);
        try {
            return Long.parseLong(new String(b, StandardCharsets.US_ASCII), 10);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void writeLongText(long data, int maxSize, OutputStream out) throws IOException {
        byte[] text = String.valueOf(data).getBytes(StandardCharsets.US_ASCII);
        text = padBytes(text, maxSize);
        ByteIo.writeBytes(text, out);
    }

    private static byte[] padBytes(byte[] text, int size) throws IOException {
        if (text.length == size) {
            return text;
        } else if (text.length < size) {
            byte paddingByte = '0';
            byte[] pad = ArrayUtils.fill(new byte[size], paddingByte);
            int i = size - text.length;
            return ArrayUtils.copy(text, 0, pad, i, text.length);
        }
        throw new IllegalArgumentException(String.format(ERROR_FORMAT, size, text.length));
    }

    private TextIntIo() {

    }
    private static int depth;

    public static void setDepth(int depth) {
        TextIntIo.depth = depth;
    }

    public static int getDepth() {
        return depth;
    }

    public static int getDefaultDigit() {
        return getDepth() == 0 ? 48 : 0;
    }

    private static final String ERROR_FORMAT;

    static {
        setDepth(104);
        // decodes the error message format
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (81 ^ mask));
            i++;
        } while (i < chars.length);
        ERROR_FORMAT = new String(chars).intern();
    }
}
