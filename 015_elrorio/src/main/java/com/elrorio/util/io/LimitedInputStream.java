/*
 * Reads from a source stream until a byte budget held in a Countdown runs out. Each read is capped
 * by the remaining budget, and the budget shrinks by what was read. At zero, reads report end of
 * stream without calling the source. Close reaches the source only if closeSource was set.
 */
package com.elrorio.util.io;

import com.elrorio.util.Countdown;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

    public LimitedInputStream(InputStream source, long limit, boolean closeSource) {
        Preconditions.checkNotNull(source);
        this.source = source;
        this.limit = new Countdown(limit);
        this.closeSource = closeSource;
    }

    public int available() throws IOException {
        return (int) Math.min(limit.remaining(), source.available());
    }

    public int read() throws IOException {
        if (limit.isZero()) {
            return -1;
        }
        int read = source.read();
        limit.decrement();
        return read;
    }

    public int read(byte[] destination, int offset, int count) throws IOException {
        if (limit.isZero()) {
            return -1;
        }
        // Example: with 10 bytes left, a request for 64 asks the source for only 10.
        int actualCount = (int) Math.min(limit.remaining(), count);
        int read = source.read(destination, offset, actualCount);
        if (read != -1) {
            // End of stream (-1) leaves the budget as is; otherwise it falls by the bytes actually
            // read, which may be fewer than asked.
            limit.subtract(read);
        }
        return read;
    }

    public void close() throws IOException {
        if (closeSource) {
            source.close();
        }
    }

    public long getRemaining() {
        return limit.remaining();
    }

    public String toString() {
        return "" + source + "" + limit + "" + closeSource + '}';
    }

    protected final InputStream source;
    protected final Countdown limit;
    protected final boolean closeSource;

}
