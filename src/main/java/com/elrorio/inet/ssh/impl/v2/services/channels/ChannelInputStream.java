/*
 * Queues byte arrays delivered by the channel and lets readers consume them in arrival order,
 * blocking until data arrives or the stream is closed. blocks holds arrays not yet fully read,
 * index is the offset into the first one, and a drained first block is removed. close stops new
 * data from being queued but leaves queued bytes readable, so -1 is returned only when the stream
 * is closed and empty.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.util.Assert;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChannelInputStream extends InputStream {


    // Attributes ---------------------------------------------------------------------------------

    private final List blocks = new ArrayList();

    private int index;

    private boolean eof;


    // Public -------------------------------------------------------------------------------------

    public synchronized void putData(byte[] data) {
        Assert.notNull(data);

        // Empty arrays are dropped so every queued block has at least one unread byte, which both
        // read methods rely on.
        if (eof || data.length == 0) {
            return;
        }

        blocks.add(data);

        notifyAll();
    }

    public synchronized int available() {
        int result = 0;
        int size = blocks.size();

        for (int i = 0; i < size; i++) {
            byte[] block = (byte[]) blocks.get(i);
            // Only the first block can be partly consumed.
            result += i == 0 ? block.length - index : block.length;
        }

        return result;
    }

    public synchronized int read() {
        if (!waitForData()) {
            return -1;
        }

        byte[] block = (byte[]) blocks.get(0);
        int b = block[index++];
        adjustBlocks();

        // Masking turns the signed byte into 0..255, so a 0xFF byte is not mistaken for the -1 end
        // marker.
        return b & 0xFF;
    }

    public synchronized int read(byte[] b, int off, int len) {
        Assert.isValidArray(b, off, len);

        if (!waitForData()) {
            return -1;
        }

        byte[] block = (byte[]) blocks.get(0);
        int available = block.length - index;
        // Reads never cross a block boundary, so fewer than len bytes may come back even when more
        // are queued.
        int toRead = len > available ? available : len;
        System.arraycopy(block, index, b, off, toRead);
        index += toRead;
        adjustBlocks();

        return toRead;
    }

    public synchronized void close() {
        eof = true;

        notifyAll();
    }


    // Private ------------------------------------------------------------------------------------

    private void adjustBlocks() {
        byte[] block = (byte[]) blocks.get(0);

        if (index < block.length) {
            return;
        }

        blocks.remove(0);
        index = 0;
    }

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
