package com.elrorio.iterators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RingBufferTest {

    @Test
    public void growsToCapacityThenOverwritesAndClears() {
        RingBuffer<String> buffer = new RingBuffer<String>(3);
        assertTrue(buffer.isEmpty());
        buffer.add("a");
        buffer.add("b");
        assertEquals(2, buffer.size());
        buffer.add("c");
        buffer.add("d");
        assertEquals(3, buffer.size());
        assertEquals(3, buffer.capacity());
        buffer.clear();
        assertTrue(buffer.isEmpty());
        buffer.add("e");
        assertEquals(1, buffer.size());
        assertFalse(buffer.isEmpty());
    }
}
