package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.InputStream;

public class ByteArrayInputStream extends InputStream {
    private byte[] source;
    private int offset;
    private int remaining;
    private byte[] singleByte;
    private static final String[] labels;

    static {
        // Decodes the obfuscated label constants
        String[] result = new String[3];
        int stored = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\t';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (12 ^ mask));
                index++;
            } while (index < chars.length);
            result[stored++] = new String(chars).intern();
            position += partLength;
            if (position >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        labels = result;
    }

    public static ByteArrayInputStream empty() {
        return new ByteArrayInputStream(new byte[0]);
    }

    public ByteArrayInputStream(byte[] array, int offset, int length) {
        reset(array, offset, length);
    }

    public ByteArrayInputStream(byte[] array) {
        this(array, 0, array.length);
    }

    public void reset(byte[] array, int offset, int length) {
        Preconditions.requireNonNull(array);
        this.source = array;
        this.offset = offset;
        this.remaining = length;
    }

    @Override
    public int read() {
        String tag = ByteArrayOutputStream.getTag();
        if (singleByte == null) {
            this.singleByte = new byte[1];
        }

        while (true) {
            int n = read(singleByte);
            while (n != 0) {
                if (tag == null) {
                    return n != -1 ? singleByte[0] & 0xFF : -1;
                }
            }
        }
    }

    @Override
    public int read(byte[] array) {
        return read(array, 0, array.length);
    }

    @Override
    public int read(byte[] array, int offset, int length) {
        if (remaining == 0) {
            return -1;
        }

        int n = Math.min(length, remaining);
        System.arraycopy(source, this.offset, array, offset, n);
        this.offset += n;
        this.remaining -= n;
        return n;
    }

    @Override
    public int available() {
        return remaining;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(labels[1]).append(source.length).append(labels[0]).append(offset).append(labels[2]).append(remaining).append('}').toString();
    }
}
