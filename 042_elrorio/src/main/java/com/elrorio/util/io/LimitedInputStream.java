package com.elrorio.util.io;

import com.elrorio.util.ByteCounter;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} which limits the number of bytes which can be consumed from the provided InputStream.
 * <p>
 * The InputStream decoration can optionally control whether or not the source InputStream is closed.
 */
public class LimitedInputStream extends InputStream {

    // fields ----------------------------------------------------------------

    protected final InputStream source;
    protected final ByteCounter counter;
    protected final boolean closeSource;

    // constructors ----------------------------------------------------------

    /**
     * Constructor.
     *
     * @param in          InputStream to read from
     * @param limit       Max number of bytes to maximum read from source stream
     * @param closeSource Whether or not the source InputStream should be closed when the stream is closed
     */
    public LimitedInputStream(InputStream in, long limit, boolean closeSource) {
        Preconditions.requireNonNull(in);
        source = in;
        counter = new ByteCounter(limit);
        this.closeSource = closeSource;
    }

    // InputStream -----------------------------------------------------------

    @Override
    public int available() throws IOException {
        return (int) Math.min(counter.remaining(), source.available());
    }

    @Override
    public int read() throws IOException {
        if (counter.isExhausted()) {
            return -1;
        }

        int c = source.read();
        counter.advance();
        return c;
    }

    @Override
    public int read(byte cbuf[], int off, int len) throws IOException {
        if (counter.isExhausted()) {
            return -1;
        }

        int l = (int) Math.min(counter.remaining(), len);
        int rc = source.read(cbuf, off, l);
        if (rc != -1) {
            counter.consume(rc);
        }
        return rc;
    }

    @Override
    public void close() throws IOException {
        if (closeSource) {
            source.close();
        }
    }

    // methods ---------------------------------------------------------------

    /**
     * Returns the remaining number of bytes before the limit is hit.
     *
     * @return the remaining number of bytes before the limit is hit
     */
    public long getRemaining() {
        return counter.remaining();
    }

    // Object ----------------------------------------------------------------

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(messages[0]).append(source);
        sb.append(messages[2]).append(counter);
        sb.append(messages[1]).append(closeSource);
        sb.append('}');
        return sb.toString();
    }

    private static final int[] KEYS = {51, 54, 76, 9, 41, 60, 92};

    private static final String messages[] = decode("", '\u0019', 3);

    // literals are stored XOR-encoded; every segment after the first is preceded by its length
    private static String[] decode(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (104 ^ KEYS[i % 7]));
            }
            result[index++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return result;
            }
            length = packed.charAt(start);
            start++;
        }
    }

}
