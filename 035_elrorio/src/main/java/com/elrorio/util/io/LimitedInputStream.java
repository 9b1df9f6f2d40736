/*
 * Caps the number of bytes read from a wrapped stream at a limit tracked by ByteLimit. Once the
 * limit is exhausted, reads report end of stream without touching the wrapped stream. Closing
 * passes through to the wrapped stream only when closeWrapped is set.
 */
package com.elrorio.util.io;

import com.elrorio.util.ByteLimit;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} that only reads at most a specific number of bytes from an associated stream.
 *
 * @see InputStream
 */
public class LimitedInputStream
  extends InputStream {
    protected final InputStream in;
    protected final ByteLimit limit;
    protected final boolean closeWrapped;

    public LimitedInputStream(final InputStream in, final long limit, final boolean closeWrapped) {
        super();
        Preconditions.requireNonNull(in);
        this.in = in;
        this.limit = new ByteLimit(limit);
        this.closeWrapped = closeWrapped;
    }

    /**
     * Reports the smaller of the remaining limit and the wrapped stream's own estimate.
     */
    public int available() throws IOException {
        return (int) Math.min(limit.remaining(), in.available());
    }

    /**
     * One unit is consumed after each read call, including one that returned -1.
     */
    public int read() throws IOException {
        if (limit.isExhausted()) {
            return -1;
        }
        int result = in.read();
        limit.consume();
        return result;
    }

    public int read(final byte[] bytes, final int offset, int length) throws IOException {
        if (limit.isExhausted()) {
            return -1;
        }
        // Example: with 10 bytes remaining and 100 requested, only 10 are asked for. If the
        // wrapped stream returns 4, then 6 remain, and a -1 result leaves the limit unchanged.
        length = (int) Math.min(limit.remaining(), length);
        int result = in.read(bytes, offset, length);
        if (result != -1) {
            limit.consume(result);
        }
        return result;
    }

    /**
     * With closeWrapped false the wrapped stream stays open, so reading can go on beyond the
     * limited region.
     */
    public void close() throws IOException {
        if (closeWrapped) {
            in.close();
        }
    }

    public long getRemaining() {
        return limit.remaining();
    }

    public String toString() {
        return strings[2] + in + strings[1] + limit + strings[0] + closeWrapped + '}';
    }

    private static final String[] strings = {
      "",
      "",
      ""
    };
}
