package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ByteArrayOutputStream extends OutputStream {
    public static final int DEFAULT_SIZE = 128;
    private byte[] buf;
    private int count;

    private static String tag;
    private static final String[] labels;

    static {
        // Decodes the obfuscated label constants, stored in two packed strings with different keys
        String[] result = new String[4];
        int stored = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\r';
        int position = -1;
        int key = 17;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            result[stored++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
            } else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                partLength = '%';
                position = -1;
                key = 124;
                secondPart = true;
            } else {
                break;
            }
        }
        labels = result;
    }

    public ByteArrayOutputStream(byte[] array, int size) {
        Preconditions.requireNonNull(array);
        this.buf = array;
        Preconditions.checkInclusiveRange(size, 0L, array.length, labels[0]);
        this.count = size;
    }

    public ByteArrayOutputStream(byte[] array) {
        this(array, 0);
    }

    public ByteArrayOutputStream(int size) {
        this(new byte[size]);
    }

    public ByteArrayOutputStream() {
        this(DEFAULT_SIZE);
    }

    public ByteArrayOutputStream wrap(byte[] array, int size) {
        this.buf = array;
        this.count = size;

        return this;
    }

    @Override
    public void write(int datum) {
        int newCount = count + 1;
        ensureCapacity(newCount);
        buf[count] = (byte) datum;
        count = newCount;
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        int newCount = count + length;
        ensureCapacity(newCount);
        System.arraycopy(data, offset, buf, count, length);
        count = newCount;
    }

    @Override
    public void close() {
    }

    public byte[] getBuffer() {
        return buf;
    }

    public int size() {
        return count;
    }

    public ByteArrayOutputStream setCount(int newCount) {
        Preconditions.checkGreaterOrEqual(newCount, 0L, labels[1]);
        ensureCapacity(newCount);
        count = newCount;

        return this;
    }

    public ByteArrayOutputStream discardFirst(int n) {
        String currentTag = getTag();
        if (n == 0) {
            return this;
        }

        int remaining = count - n;

        if (remaining == 0) {
            reset();
            if (currentTag == null) {
                return this;
            }
        }

        ArrayUtils.copy(buf, n, buf, 0, remaining);
        count = remaining;

        return this;
    }

    public ByteArrayOutputStream reset() {
        count = 0;

        return this;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(buf, 0, count);
    }

    public byte[] toByteArray() {
        return ArrayUtils.copyRange(buf, 0, count);
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public String decode(Charset charset) throws UnsupportedEncodingException {
        return new String(buf, 0, count, charset);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(labels[2]).append(buf.length).append(labels[3]).append(count).append('}').toString();
    }

    private void ensureCapacity(int size) {
        if (size > buf.length) {
            int actual = Math.max(buf.length*2, size);
            buf = ArrayUtils.copy(buf, 0, new byte[actual], 0, count);
        }
    }

    public static void setTag(String tag) {
        ByteArrayOutputStream.tag = tag;
    }

    public static String getTag() {
        return tag;
    }

    static {
        setTag(null);
    }
}
