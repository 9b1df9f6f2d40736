package com.elrorio.util.net.raw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ByteArrayBufferTest {

    @Test
    public void writesThenFlipsAndReadsBackWhatWasWritten() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(8);
        buffer.put((byte) 1).put(new byte[] {2, 3, 4});
        assertEquals(4, buffer.getRemaining());
        buffer.flip();
        assertEquals(4, buffer.getLimit());
        assertEquals(1, buffer.get());
        assertArrayEquals(new byte[] {2, 3, 4}, buffer.toByteArray());

        ByteArrayBuffer copy = new ByteArrayBuffer(3);
        copy.put(buffer);
        assertEquals(0, buffer.getRemaining());
        assertArrayEquals(new byte[] {2, 3, 4}, copy.getBuffer());
    }

    @Test
    public void keepsPositionWithinLimitAndRefusesToOverrunIt() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(new byte[] {1, 2, 3, 4, 5, 6}, 6, 5);
        buffer.setLimit(2);
        assertEquals(2, buffer.getPosition());
        buffer.setCapacity(3);
        assertArrayEquals(new byte[] {1, 2, 3}, buffer.getBuffer());
        buffer.clear();
        assertEquals(3, buffer.getRemaining());
        try {
            buffer.get(new byte[4]);
            fail();
        } catch (BufferDataException expected) {
        }
        try {
            new ByteArrayBuffer(2).put(new ByteArrayBuffer(3));
            fail();
        } catch (BufferCapacityException expected) {
        }
    }
}
