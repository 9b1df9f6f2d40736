package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.ByteArrayStream;

import java.io.InputStream;

/**
 * A byte stream whose data is replaced from outside; reads block until data
 * is available or the stream is closed.
 */
public final class BlockingByteStream extends InputStream {

    final Channel owner;

    private volatile long sequence = 1;

    // manipulated by user and reader threads
    private ByteArrayStream buffer = new ByteArrayStream();
    private boolean closed = false;

    /**
     * Constructs a new stream owned by the specified Channel.
     *
     * @param owner the owner
     */
    protected BlockingByteStream(final Channel owner) {
        this.owner = owner;
    }

    /**
     * Returns the sequence number of the data in this stream. This number will
     * change as new data arrives.
     *
     * @return the sequence
     */
    public long getSequence() {
        return sequence;
    }

    // InputStream overrides

    @Override
    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    @Override
    public synchronized int available() {
        return buffer.available();
    }

    /**
     * Replaces the input buffer of this stream with the specified data.
     *
     * @param sequence the sequence number of the new data
     * @param data the new data
     */
    public synchronized void replaceData(
            final long sequence,
            final byte[] data) {
        this.sequence = sequence;
        this.buffer = new ByteArrayStream(data);
        notifyAll();
    }

    /**
     * Reads a byte from this stream's buffer, blocking until data is
     * available or the stream is closed.
     *
     * @return the value read from the buffer
     */
    @Override
    public synchronized int read() {
        awaitData();
        return buffer.read();
    }

    /**
     * Reads into the specified subarray from this stream's buffer, blocking
     * until data is available or the stream is closed.
     *
     * @param buf a byte array
     * @param off an offset into <code>buf</code>
     * @param len the desired read size
     * @return the result of reading from the buffer
     */
    @Override
    public synchronized int read(
            final byte[] buf,
            final int off,
            final int len) {
        Assert.isValidArray(
                buf,
                off,
                len);
        awaitData();
        return buffer.read(
                buf,
                off,
                len);
    }

    protected synchronized void awaitData() {
        while (available() == 0 && !closed) {
            try {
                wait();
            } catch (final InterruptedException e) {
                // ignored
            }
        }
    }
}
