package com.elrorio.iterators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntRingBufferTest {

    @Test
    public void countsUpToCapacityThenWrapsAndClears() {
        IntRingBuffer buffer = new IntRingBuffer(3);
        assertTrue(buffer.isEmpty());
        buffer.add(1);
        buffer.add(2);
        assertEquals(2, buffer.size());
        buffer.add(3);
        assertEquals(3, buffer.size());
        buffer.add(4);
        buffer.add(5);
        assertEquals(3, buffer.size());
        assertEquals(3, buffer.capacity());
        buffer.clear();
        assertTrue(buffer.isEmpty());
        buffer.add(6);
        assertEquals(1, buffer.size());
        assertFalse(buffer.isEmpty());
    }
}
