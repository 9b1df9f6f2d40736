/*
 * Buffers bytes written to one channel stream and sends them in chunks no larger than the packet
 * size or the outgoing window allows. Writes fill a buffer of maxPacketSize bytes. When the buffer
 * fills, or flush is called, its contents are cut into chunks. Each chunk is charged against the
 * shared OutgoingWindow and handed to the DataReceiver with this stream's type code. When the
 * window is zero, flush waits on the window's monitor until an increase or close wakes it.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class ChannelOutputStream extends OutputStream {


    // Attributes ---------------------------------------------------------------------------------

    private final Long no;

    /**
     * Channel passes the same window to its main and extended output streams, so they all draw on
     * one credit count; its monitor is also where flush waits.
     */
    private final OutgoingWindow window;

    private final int maxPacketSize;

    private final DataReceiver receiver;

    private final byte[] buffer;

    /**
     * Count of buffered bytes not yet sent; flush resets it to 0 once all of them have been handed
     * on.
     */
    private int index;

    private boolean eof;


    // Constructors -------------------------------------------------------------------------------

    public ChannelOutputStream(Long no, OutgoingWindow window, long packetSize,
            DataReceiver receiver) {
        this.no = no;

        Assert.notNull(window);
        this.window = window;

        Assert.greater(packetSize, 0, "bad value");
        maxPacketSize = (int) packetSize;

        Assert.notNull(receiver);
        this.receiver = receiver;

        buffer = new byte[maxPacketSize];
    }


    // Public -------------------------------------------------------------------------------------

    public synchronized void flush() throws IOException {
        // Taking the window lock inside the stream lock means waitForWindow releases only the
        // window monitor while waiting. So close, which locks only the window, can still set eof
        // and wake the flush, while other writers stay blocked on the stream.
        synchronized (window) {
            for (int i = 0; i < index; ) {
                waitForWindow();

                // Example: 100 bytes buffered, window 40, packet size 32768 gives a first chunk of
                // 40; the window drops to 0, so the next pass waits for an adjustment before
                // sending the other 60.
                byte[] data = new byte[computeDataLength(index - i)];
                System.arraycopy(buffer, i, data, 0, data.length);
                i += data.length;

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
            int bufferAvailable = buffer.length - index;
            // Copies only as much as fits, so a large array goes out in buffer-sized pieces, each
            // flushed as soon as the buffer fills.
            int toWrite = bufferAvailable > len ? len : bufferAvailable;
            System.arraycopy(b, off, buffer, index, toWrite);
            off += toWrite;
            len -= toWrite;
            index += toWrite;
            tryFlush();
        }
    }

    public void close() {
        synchronized (window) {
            eof = true;
            window.notifyAll();
        }
    }


    // Private ------------------------------------------------------------------------------------

    private void tryFlush() throws IOException {
        if (index == buffer.length) {
            flush();
        }
    }

    private void waitForWindow() throws IOException {
        // Loops because notifyAll wakes every waiter, and another stream sharing the window may
        // have used the credit before this thread runs.
        while (!eof && window.getValue() == 0) {
            try {
                window.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("interrupted while waiting for window");
            }
        }

        // Checked after the loop so a close before or during the wait ends the flush with an
        // exception instead of sending.
        if (eof) {
            throw new IOException("stream is closed");
        }
    }

    private int computeDataLength(int remaining) {
        return Math.min(remaining, Math.min(window.getValue(), maxPacketSize));
    }


    // Inner classes ------------------------------------------------------------------------------

    public interface DataReceiver {


        // Public ---------------------------------------------------------------------------------

        void put(Long no, byte[] data);


    }


}
