package com.elrorio.util.net.raw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ByteArrayBufferRulesTest {

    @Test
    public void resetReturnsToTheMarkUntilThePositionMovesBeforeIt() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(new byte[] {1, 2, 3, 4, 5}, 5, 0);
        buffer.get();
        buffer.mark();
        buffer.get();
        buffer.get();
        buffer.reset();
        assertEquals(1, buffer.getPosition());
        assertEquals(2, buffer.get());

        buffer.rewind();
        assertEquals(0, buffer.getPosition());
        buffer.get();
        buffer.get();
        // The mark at 1 lay beyond position 0, so it was dropped.
        buffer.reset();
        assertEquals(2, buffer.getPosition());
    }

    @Test
    public void bytesMoveIntoAnotherBufferOnlyWhenAllOfThemFit() {
        ByteArrayBuffer source = new ByteArrayBuffer(new byte[] {7, 8, 9}, 3, 0);
        try {
            source.get(new ByteArrayBuffer(2));
            fail("three bytes do not fit into two");
        } catch (BufferCapacityException expected) {
        }
        assertEquals(3, source.getRemaining());

        ByteArrayBuffer target = new ByteArrayBuffer(4);
        source.get(target);
        assertEquals(0, source.getRemaining());
        assertEquals(3, target.getPosition());
        assertArrayEquals(new byte[] {7, 8, 9, 0}, target.getBuffer());
    }

    @Test
    public void partsOfArraysAndSingleIndexesAreCopiedWithoutMovingOtherIndexes() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(new byte[] {1, 2, 3, 4}, 4, 1);
        byte[] into = new byte[5];
        buffer.get(into, 2, 2);
        assertArrayEquals(new byte[] {0, 0, 2, 3, 0}, into);
        assertEquals(3, buffer.getPosition());

        buffer.put(0, (byte) 9);
        assertEquals(9, buffer.get(0));
        assertEquals(3, buffer.getPosition());

        buffer.setCapacity(8);
        assertEquals(4, buffer.getLimit());
        assertArrayEquals(new byte[] {9, 2, 3, 4, 0, 0, 0, 0}, buffer.getBuffer());
    }

    @Test
    public void aMarkAtTheStartIsReturnedTo() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(new byte[] {1, 2, 3}, 3, 0);
        buffer.reset();
        assertEquals(0, buffer.getPosition());
        buffer.get();
        buffer.reset();
        assertEquals(1, buffer.getPosition());

        buffer.rewind();
        buffer.mark();
        buffer.get();
        buffer.get();
        buffer.reset();
        assertEquals(0, buffer.getPosition());
    }

    @Test
    public void anIndexAtTheLimitIsRefused() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(new byte[] {1, 2, 3, 4}, 2, 0);
        try {
            buffer.get(2);
            fail("read past the limit");
        } catch (RuntimeException expected) {
        }
        try {
            buffer.put(2, (byte) 9);
            fail("wrote past the limit");
        } catch (RuntimeException expected) {
        }
        assertEquals(3, buffer.getBuffer()[2]);
    }
}
