package com.elrorio;

import static com.elrorio.Preconditions2.checkNotNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Limits the number of bytes that are read from a source stream.
 */
public class LimitedInputStream extends InputStream {

    protected final InputStream source;
    protected final ByteBudget limit;
    protected final boolean closeSource;
    private static final String[] strings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    public LimitedInputStream(InputStream source, long amount, boolean closeSource) {
        checkNotNull(source);
        this.source = source;
        this.limit = new ByteBudget(amount);
        this.closeSource = closeSource;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(limit.getRemaining(), source.available());
    }

    @Override
    public int read() throws IOException {
        // stop at the limit
        if (limit.isExhausted()) {
            return -1;
        }

        int result = source.read();
        limit.advance();
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // stop at the limit
        if (limit.isExhausted()) {
            return -1;
        }

        // trim the request if it will go beyond the limit
        int allowed = (int) Math.min(limit.getRemaining(), len);
        int result = source.read(b, off, allowed);
        if (result != -1) {
            limit.advanceBy(result);
        }
        return result;
    }

    @Override
    public void close() throws IOException {
        if (closeSource) {
            source.close();
        }
    }

    public long remaining() {
        return limit.getRemaining();
    }

    @Override
    public String toString() {
        return strings[1] + source + strings[2] + limit + strings[0] + closeSource + '}';
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0? 23:
                    i % 5 == 1? 102:
                            i % 5 == 2? 17:
                                    i % 5 == 3? 102: 75);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String val) {
        char[] $ = val.toCharArray();
        if ($.length < 2) {
            int i = 0;
            $[i] = (char) (75 ^ $[i]);
        }
        return $;
    }

}
