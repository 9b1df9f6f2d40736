package com.elrorio.iterators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LongRingBufferTest {

    @Test
    public void growsToCapacityThenKeepsItsSizeAndClearsToEmpty() {
        LongRingBuffer buffer = new LongRingBuffer(3);
        assertTrue(buffer.isEmpty());
        buffer.add(1);
        buffer.add(2);
        assertEquals(2, buffer.size());
        buffer.add(3);
        buffer.add(4);
        buffer.add(5);
        // once wrapped the buffer stays full and the oldest values are overwritten
        assertEquals(3, buffer.size());
        assertEquals(3, buffer.capacity());
        assertFalse(buffer.isEmpty());
        buffer.clear();
        assertTrue(buffer.isEmpty());
        buffer.add(6);
        assertEquals(1, buffer.size());
    }
}
