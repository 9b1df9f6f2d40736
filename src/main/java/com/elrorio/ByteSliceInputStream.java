package com.elrorio;

import java.io.InputStream;

public class ByteSliceInputStream extends InputStream {

    public static ByteSliceInputStream empty() {
        return new ByteSliceInputStream(new byte[0]);
    }

    private byte[] singleByte;
    private byte[] buffer;
    private int offset;
    private int remaining;

    public ByteSliceInputStream(byte[] buffer, int off, int len) {
        setBuffer(buffer, off, len);
    }

    public ByteSliceInputStream(byte[] buffer) {
        this(buffer, 0, buffer.length);
    }

    public void setBuffer(byte[] buffer, int off, int len) {
        com.elrorio.Preconditions.checkNotNull(buffer);
        this.buffer = buffer;
        this.offset = off;
        this.remaining = len;
    }

    @Override
    public int read() {
        if (singleByte == null) {
            singleByte = new byte[1];
        }
        int r;
        do {
            r = read(singleByte);
        } while (r == 0);
        return r != -1 ? singleByte[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b) {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (remaining == 0) return -1;
        int count = Math.min(len, remaining);
        System.arraycopy(buffer, offset, b, off, count);
        offset += count;
        remaining -= count;
        return count;
    }

    @Override
    public int available() {
        return remaining;
    }

    @Override
    public void close() {
        // nothing to close, no-op
    }

    @Override
    public String toString() {
        return decodeString(toXorChars("")) + buffer.length + decodeString(toXorChars("")) + offset + decodeString(toXorChars("")) + remaining + '}';
    }

    // Helpers that decode the XOR-obfuscated string constants
    private static char[] toXorChars(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 33;
        }
        return chars;
    }

    private static String decodeString(final char[] xorChars) {
        for (int i = 0, l = xorChars.length; i < l; ++ i) {
            xorChars[i] ^= (i % 5) == 0 ? 94 : (i % 5) == 1 ? 87 : (i % 5) == 2 ? 60 : (i % 5) == 3 ? 81 : 33;
        }
        return new String(xorChars).intern();
    }
}
