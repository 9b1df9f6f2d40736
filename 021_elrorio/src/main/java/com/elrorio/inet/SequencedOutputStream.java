package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream implementation that sends every write as a
 * {@link ChannelDataMessage} through its {@link Response}.
 */
public final class SequencedOutputStream extends OutputStream {
    private volatile long sequence;
    final Response connection;

    /**
     * Creates an instance for the specified connection.
     *
     * @param connection response associated with this stream
     */
    protected SequencedOutputStream(Response connection) {
        sequence = 1;
        this.connection = connection;
    }

    /**
     * Returns the sequence identifier used when a message is
     * being sent.
     * <p/>
     * Note: this defaults to <code>1</code>.
     *
     * @return sequence identifier
     */
    public long getSequence() {
        return sequence;
    }

    /**
     * Set the sequence identifier.
     * <p/>
     * See mention in {@link #getSequence getSequence} method.
     *
     * @param sequence new sequence identifier
     */
    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void close() {
        // does nothing
    }

    public void write(int b) throws IOException {
        write(new byte[]{(byte) (b & 0xff)});
    }

    public synchronized void write(byte[] data) throws IOException {
        Assert.notNull(data);
        ChannelDataMessage msg = new ChannelDataMessage(connection.getSession(), sequence, data);
        connection.send(msg);
    }

    /**
     * This will create a new byte array with the length of <code>len</code> and copy
     * the portion of data specified by <code>off</code> and <code>len</code> in the
     * <code>data</code> argument to the byte array.  The new array is passed to
     * the {@link #write(byte[])} method.
     *
     * @param data   data to be written
     * @param offset offset into array where data starts
     * @param length amount of data to copy
     * @throws IOException if there is a problem sending the data
     */
    public synchronized void write(byte[] data, int offset, int length) throws IOException {
        Assert.isValidArray(data, offset, length);

        byte[] newData = new byte[length];
        System.arraycopy(data, offset, newData, 0, newData.length);
        write(newData);
    }
}
