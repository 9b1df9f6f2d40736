package com.elrorio.inet.ssh.protocol.v2.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReadingBufferTest {

    @Test
    public void readsQueuedChunksInOrderAndSignalsEndOfStreamOnceDrained() {
        ReadingBuffer buffer = new ReadingBuffer();
        byte[] out = new byte[8];
        assertEquals(0, buffer.read(out, 0, 8));

        buffer.put(new byte[] {1, 2, 3});
        buffer.put(new byte[0]);
        buffer.put(new byte[] {4, 5});
        assertEquals(5, buffer.available());

        // a read never crosses a chunk boundary
        assertEquals(2, buffer.read(out, 0, 2));
        assertEquals(1, buffer.read(out, 2, 8));
        assertEquals(2, buffer.read(out, 3, 8));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 0, 0, 0}, out);
        assertEquals(0, buffer.available());

        buffer.close();
        assertEquals(-1, buffer.read(out, 0, 8));
    }

    @Test
    public void keepsDeliveringBufferedDataAfterClose() {
        ReadingBuffer buffer = new ReadingBuffer();
        buffer.put(new byte[] {9});
        buffer.close();
        byte[] out = new byte[1];
        assertEquals(1, buffer.read(out, 0, 1));
        assertEquals(9, out[0]);
        assertEquals(-1, buffer.read(out, 0, 1));
    }
}
