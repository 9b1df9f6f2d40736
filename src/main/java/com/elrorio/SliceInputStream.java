package com.elrorio;

import java.io.InputStream;

public class SliceInputStream extends InputStream {

    public static SliceInputStream empty() {
        return new SliceInputStream(new byte[0]);
    }

    private byte[] data;
    private int offset, remaining;
    private byte[] buffer;

    public SliceInputStream(byte[] data, int from, int length) {
        reset(data, from, length);
    }

    public SliceInputStream(byte[] data) {
        this(data, 0, data.length);
    }

    public void reset(byte[] data, int from, int length) {
        Preconditions.requireNonNull(data);
        this.data = data;
        offset = from;
        remaining = length;
    }

    @Override
    public int read() {
        if (buffer == null) {
            buffer = new byte[1];
        }
        int c;
        while ((c = read(buffer)) == 0) {
        }
        return c != -1 ? buffer[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] output) {
        return read(output, 0, output.length);
    }

    @Override
    public int read(byte[] output, int outputOffset, int requested) {
        if (remaining == 0) {
            return -1;
        }

        int bytesToCopy = Math.min(requested, remaining);
        System.arraycopy(data, offset, output, outputOffset, bytesToCopy);
        offset += bytesToCopy;
        remaining -= bytesToCopy;

        return bytesToCopy;
    }

    @Override
    public int available() {
        return remaining;
    }

    @Override
    public void close() {
    }

    public String toString() {
        return labels[1] + data.length + labels[0] + offset + labels[2] + remaining + '}';
    }

    private static final String[] labels;

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x7A);
        return chars;
    }

    // Decodes an encoded string constant in place.
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++)
            switch (index % 7) {
                case 0:
                    chars[index] = (char)(chars[index] ^ key ^ 'z');
                    break;
                case 1:
                    chars[index] = (char)(chars[index] ^ key ^ '+');
                    break;
                case 2:
                    chars[index] = (char)(chars[index] ^ key ^ 'R');
                    break;
                case 3:
                    chars[index] = (char)(chars[index] ^ key ^ 'w');
                    break;
                case 4:
                    chars[index] = (char)(chars[index] ^ key ^ 'D');
                    break;
                case 5:
                    chars[index] = (char)(chars[index] ^ key ^ '\024');
                    break;
                default:
                    chars[index] = (char)(chars[index] ^ key ^ 'z');
                    break;
            }
        return (new String(chars)).intern();
    }
    static {
        // Decodes the string table from a length-prefixed chunked source.
        String[] values = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        while (true) {
            position++;
            String decoded = decrypt(111, toChars(data.substring(position, position + chunkLength)));
            values[count++] = decoded;
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        labels = values;
    }
}
