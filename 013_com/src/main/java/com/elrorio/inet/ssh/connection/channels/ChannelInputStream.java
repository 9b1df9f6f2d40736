/*
 * Buffers the peer's channel data as a list of received arrays and hands it to readers, who block
 * until data or end of stream arrives. Each append shrinks the IncomingWindow. Each read reports
 * the remaining unread count to it, which lets the window grant the peer more credit once the
 * backlog drains.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.LinkedList;
import java.util.List;

public class ChannelInputStream extends InputStream {
    private final IncomingWindow window;
    /**
     * Arrays are kept as received; index is the read position in the first one.
     */
    private final List blocks;
    private int index;
    private boolean eof;
    private int available;

    public ChannelInputStream(IncomingWindow window) {
        Assert.notNull(window);
        this.window = window;
        this.blocks = new LinkedList();
    }

    public synchronized void putData(byte[] data) throws Exception {
        Assert.notNull(data);
        // Data that arrives after EOF, and any empty array, is dropped without touching the
        // window.
        if (!this.eof && data.length != 0) {
            // The limit is tested on the bytes already held, before this array is counted.
            this.assertDataAcceptable();
            this.blocks.add(data);
            this.available += data.length;
            this.window.decrease((long)data.length);
            this.notifyAll();
        }
    }

    public synchronized int available() {
        return this.available;
    }

    public synchronized int read() throws IOException {
        if (!this.waitForData()) {
            return -1;
        } else {
            byte[] block = (byte[])this.blocks.get(0);
            int ret = block[this.index++] & 255;
            this.adjustBlocks();
            --this.available;
            this.window.adjust(this.available);
            return ret;
        }
    }

    /**
     * Reads from the first array only, so one call may return fewer bytes than asked even when
     * more arrays wait: with 2 bytes left in the first array and len 8, it returns 2 and drops
     * that array.
     */
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        Assert.isValidArray(b, off, len);
        if (!this.waitForData()) {
            return -1;
        } else {
            byte[] block = (byte[])this.blocks.get(0);
            int remained = block.length - this.index;
            len = len > remained ? remained : len;
            System.arraycopy(block, this.index, b, off, len);
            this.index += len;
            this.adjustBlocks();
            this.available -= len;
            this.window.adjust(this.available);
            return len;
        }
    }

    public synchronized void close() {
        this.eof = true;
        this.notifyAll();
    }

    public String toString() {
        return "ChannelInputStream {window=" + this.window + ", index=" + this.index + ", eof=" + this.eof + ", available=" + this.available + "} " + super.toString();
    }

    private void assertDataAcceptable() throws Exception {
        if ((long)this.available > this.window.getMaxWindowSize() * 2L) {
            throw new Exception("Incoming data not acceptable.");
        }
    }

    private void adjustBlocks() {
        byte[] block = (byte[])this.blocks.get(0);
        if (this.index >= block.length) {
            this.blocks.remove(0);
            this.index = 0;
        }

    }

    /**
     * Returns false only at EOF with nothing buffered, so buffered data stays readable after
     * close.
     */
    private boolean waitForData() throws InterruptedIOException {
        while(!this.eof && this.blocks.size() == 0) {
            try {
                this.wait();
            } catch (InterruptedException e) {
                // Restores the interrupt flag before turning the interrupt into an
                // InterruptedIOException.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("interrupted while waiting for data");
            }
        }

        return this.blocks.size() > 0;
    }
}
