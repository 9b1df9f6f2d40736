package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.OutputStreamListener;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Forwards writes to a wrapped stream and reports each written byte count to the listener. The
 * listener starts on construction and is told it is done on close.
 */
public class MonitoredOutputStream extends OutputStream {

    private OutputStream out;
    private OutputStreamListener listener;

    public MonitoredOutputStream(OutputStream out, OutputStreamListener listener) {
        Assert.notNull(out);
        Assert.notNull(listener);
        this.out = out;
        this.listener = listener;
        // The listener starts as soon as the stream is built, before any byte is written.
        this.listener.start();
    }

    /**
     * The count is reported only after the underlying write returns; a failing write throws first
     * and reports nothing.
     */
    public void write(int value) throws IOException {
        out.write(value);
        fireBytesRead(1);
    }

    public void write(byte[] bytes) throws IOException {
        out.write(bytes);
        fireBytesRead(bytes.length);
    }

    /**
     * Reports length, the number of bytes actually written, not the offset.
     */
    public void write(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
        fireBytesRead(length);
    }

    public void flush() throws IOException {
        out.flush();
    }

    /**
     * done runs only after the wrapped stream closes without error; if close throws, done is not
     * reached.
     */
    public void close() throws IOException {
        out.close();
        listener.done();
    }

    private void fireBytesRead(int count) {
        listener.bytesRead(count);
    }

}
