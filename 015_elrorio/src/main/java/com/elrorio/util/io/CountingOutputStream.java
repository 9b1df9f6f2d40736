/*
 * Wraps an output stream and keeps a running total of the bytes passed through its two write
 * methods, which getCount reports; flush and close go straight to the wrapped stream.
 */
package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    public CountingOutputStream(OutputStream out) {
        Preconditions.checkNotNull(out);
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        // Counted only after the wrapped write returns, so a write that throws adds nothing.
        ++count;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        count += len;
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    public long getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "" + out + "" + count + '}';
    }

    private final OutputStream out;
    private long count;

}
