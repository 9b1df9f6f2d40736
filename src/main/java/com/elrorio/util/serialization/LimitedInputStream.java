/*
 * Input stream decorator that stops delivering data after a set number of bytes and returns -1
 * from then on, even if the base stream has more. A Limit object counts the bytes consumed. Both
 * read methods check it first and advance it afterwards, and available is capped by what remains.
 * Closing is forwarded to the base stream only when owner is true, so a shared base can be read in
 * bounded slices and left open.
 */
package com.elrorio.util.serialization;

import com.elrorio.util.Assert;
import com.elrorio.util.Limit;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decorator stream that limit amount of reading data.
 */
public class LimitedInputStream
        extends InputStream {

    protected final InputStream base;
    protected final Limit limit;
    protected final boolean owner;

    public LimitedInputStream(InputStream base, long limit, boolean owner) {
        Assert.notNull(base);
        this.base = base;
        this.limit = new Limit(limit);
        this.owner = owner;
    }

    @Override
    public int available() throws IOException {
        // Reports the smaller of the remaining allowance and what the base can give without
        // blocking, narrowed to int.
        return (int) Math.min(limit.remained(), base.available());
    }

    @Override
    public int read() throws IOException {
        if (limit.isExceeded()) return -1;

        int data = base.read();
        limit.increment();

        return data;
    }

    @Override
    public int read(byte[] b,
            int off,
            int len) throws IOException {

        Assert.isValidArray(b, off, len);
        if (limit.isExceeded()) return -1;

        // Clamps the request to the remaining allowance. For example, with 10 bytes left and len
        // 4096, the base is asked for at most 10 bytes.
        len = (int) Math.min(limit.remained(), len);
        int databytes = base.read(b, off, len);
        // Counts only the bytes actually delivered, so an end-of-stream result of -1 leaves the
        // count unchanged.
        if (databytes != -1) limit.increment(databytes);

        return databytes;
    }

    @Override
    public void close() throws IOException {
        // A non-owner close does nothing, so the base stays usable by whoever owns it.
        if (!owner) return;
        base.close();
    }

    @Override
    public String toString() {
        return streamLabels[2] + base + streamLabels[0] + limit + streamLabels[1] + owner +
                '}';
    }

    private final static String[] streamLabels = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    // XOR-decodes the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
