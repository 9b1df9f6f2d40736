/*
 * Buffers writes to a channel in a buffer the size of one maximum packet and hands the bytes to a
 * DataReceiver in chunks the OutgoingWindow allows. A write fills the buffer and flushes whenever
 * it becomes full. flush holds the window's monitor, waits while the window is zero, and decreases
 * the window for each chunk before passing it on. close only marks EOF and wakes waiters, so a
 * flush that is still waiting then fails.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class ChannelOutputStream extends OutputStream {

    /**
     * Null for the main stream, otherwise the extended data type code that is passed along with
     * every chunk.
     */
    private final Long no;

    private final OutgoingWindow window;

    private final int maxPacketSize;

    private final DataReceiver receiver;

    private final byte[] buffer;

    private int index;

    private volatile boolean eof;

    public ChannelOutputStream(Long no, OutgoingWindow window,
                               long maxPacketSize, DataReceiver receiver) {
        this.no = no;

        Assert.notNull(window);
        this.window = window;
        Assert.greater(maxPacketSize, 0, "bad value");
        this.maxPacketSize = (int) maxPacketSize;
        Assert.notNull(receiver);
        this.receiver = receiver;
        buffer = new byte[this.maxPacketSize];
    }

    public synchronized void flush() throws IOException {
        synchronized (window) {
            int readIndex = 0;
            while (readIndex < index) {
                waitForWindow();

                int available = index - readIndex;
                // The chunk size is the smallest of the buffered bytes, the window and the packet
                // size. With 100 bytes buffered and a 30-byte window, 30 are sent and the loop
                // waits; after an adjust of 200 with a 64-byte packet size, 64 and then 6 follow.
                byte[] data = new byte[computeDataLength(available)];
                System.arraycopy(buffer, readIndex, data, 0, data.length);
                readIndex += data.length;
                window.decrease(data.length);
                receiver.put(no, data);
            }
            index = 0;
        }
    }

    public synchronized void write(int b) throws IOException {
        buffer[index++] = (byte) b;
        tryFlush();
    }

    public synchronized void write(byte[] b, int off, int len) throws IOException {
        Assert.isValidArray(b, off, len);

        while (len > 0) {
            int freeSpace = buffer.length - index;
            int count = freeSpace > len ? len : freeSpace;
            System.arraycopy(b, off, buffer, index, count);
            off += count;
            len -= count;
            index += count;
            tryFlush();
        }
    }

    /**
     * Not synchronized on the stream, so it can wake a writer that holds the stream lock while
     * waiting on the window.
     */
    public void close() {
        eof = true;
        synchronized (window) {
            window.notifyAll();
        }
    }

    private void tryFlush() throws IOException {
        if (index == buffer.length) {
            flush();
        }
    }

    private void waitForWindow() throws IOException {
        // A window increase or close ends the wait; an interrupt cancels the write.
        while (!eof && window.getValue() == 0) {
            try {
                window.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("interrupted while waiting for window");
            }
        }

        if (eof) {
            throw new IOException("Stream is closed.");
        }
    }

    private int computeDataLength(int available) {
        return Math.min(available,
                Math.min(window.getValue(), maxPacketSize));
    }

    /**
     * Implemented by Channel, whose put sends each chunk as CHANNEL_DATA or as extended data
     * depending on the number.
     */
    public interface DataReceiver {

        void put(Long no, byte[] data);

    }
}
