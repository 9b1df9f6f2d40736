package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.InputStream;

public class ByteArrayInputStream extends InputStream {

    private byte[] singleByte;
    private byte[] source;
    private int offset;
    private int remaining;
    private static final String[] STRINGS;

    static {
        // unpacks the encoded string table: each part is prefixed by its length
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int partLength = 36;
        int pos = 0;
        while (true) {
            strings[count++] = decode(packed.substring(pos, pos + partLength));
            pos += partLength;
            if (pos >= length) break;
            partLength = packed.charAt(pos);
            pos++;
        }
        STRINGS = strings;
    }

    public static ByteArrayInputStream empty() {
        return new ByteArrayInputStream(new byte[0]);
    }

    public ByteArrayInputStream(byte[] source, int offset, int remaining) {
        put(source, offset, remaining);
    }

    public ByteArrayInputStream(byte[] source) {
        this(source, 0, source.length);
    }

    public void put(byte[] source, int offset, int remaining) {
        Parameters.assertNotNull(source);
        this.source = source;
        this.offset = offset;
        this.remaining = remaining;
    }

    @Override
    public int read() {
        boolean strict = ByteArrayOutputStream.isStrict();
        if (singleByte == null) singleByte = new byte[1];
        while (true) {
            int n = read(singleByte);
            while (n != 0) {
                if (!strict) return n != -1 ? singleByte[0] & 0xff : -1; // bit magick
            }
        }
    }

    @Override
    public int read(byte[] b) {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (remaining == 0) return -1;
        int part = Math.min(len, remaining);
        System.arraycopy(source, offset, b, off, part);
        offset += part;
        remaining -= part;
        return part;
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
        return new StringBuilder()
                .append(STRINGS[0]).append(source.length)
                .append(STRINGS[2]).append(offset)
                .append(STRINGS[1]).append(remaining)
                .append('}')
                .toString();
    }

    private static String decode(String s) {
        int[] masks = {69, 18, 37, 91, 109, 91, 67};
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (98 ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

}
