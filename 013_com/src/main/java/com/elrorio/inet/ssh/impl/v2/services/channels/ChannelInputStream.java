/*
 * Buffers incoming channel payloads as a queue of byte blocks for blocking reads. putData appends
 * whole blocks and shrinks the IncomingWindow. Each read consumes from the head block and passes
 * the remaining unread byte count to IncomingWindow.adjust, so that the window gets refilled.
 * Every method except toString synchronizes on the stream, and close wakes waiting readers, who
 * still drain queued data before getting -1.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.util.Assert;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class ChannelInputStream extends InputStream {

    private final IncomingWindow window;

    private final List blocks;

    private int index;

    private boolean eof;

    private int available;

    public ChannelInputStream(IncomingWindow window) {
        Assert.notNull(window);
        this.window = window;
        blocks = new LinkedList();
    }

    public synchronized void putData(byte[] data) throws Exception {
        Assert.notNull(data);

        // Data after close, and empty data, are ignored; otherwise the array is queued as given,
        // without a copy here.
        if (eof || data.length == 0) {
            return;
        }

        assertDataAcceptable();
        blocks.add(data);
        available += data.length;
        window.decrease(data.length);
        notifyAll();
    }

    public synchronized int available() {
        return available;
    }

    public synchronized int read() {
        if (!waitForData()) {
            return -1;
        }

        byte[] block = (byte[]) blocks.get(0);
        int ret = block[index++] & 0xFF;
        adjustBlocks();
        available--;
        window.adjust(available);

        return ret;
    }

    /**
     * Returns at most the rest of the head block. With a 10-byte head block at index 4 and len
     * 100, 6 bytes are copied and the block is removed.
     */
    public synchronized int read(byte[] b, int off, int len) {
        Assert.isValidArray(b, off, len);

        if (!waitForData()) {
            return -1;
        }

        byte[] block = (byte[]) blocks.get(0);
        int remained = block.length - index;
        len = len > remained ? remained : len;

        System.arraycopy(block, index, b, off, len);
        index += len;
        adjustBlocks();
        available -= len;
        window.adjust(available);
        return len;
    }

    public synchronized void close() {
        eof = true;
        notifyAll();
    }

    public String toString() {
        return "ChannelInputStream {" +
                "window=" + window +
                ", blocks=" + blocks +
                ", index=" + index +
                ", eof=" + eof +
                "} " + super.toString();
    }

    private void assertDataAcceptable() throws Exception {
        // Throws once the backlog already exceeds 258944 bytes, twice the maximum window; Channel
        // closes the channel when this happens.
        if (available > (IncomingWindow.MAX_WINDOW_SIZE * 2)) {
            throw new Exception("Incoming data not acceptable.");
        }
    }

    private void adjustBlocks() {
        byte[] block = (byte[]) blocks.get(0);
        if (index >= block.length) {
            blocks.remove(0);
            index = 0;
        }
    }

    /**
     * Returns false only at EOF with nothing queued; an interrupt is caught and the wait
     * continues.
     */
    private boolean waitForData() {
        while (!eof && blocks.size() == 0) {
            try {
                wait();
            } catch (Exception ignored) {
            }
        }

        return blocks.size() > 0;
    }

}
