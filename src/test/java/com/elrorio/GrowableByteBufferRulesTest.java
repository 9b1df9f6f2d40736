package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class GrowableByteBufferRulesTest {

    @Test
    public void insertShiftsTheFollowingBytesAndGrowsAFullBufferWithoutChangingTheCount() {
        GrowableByteBuffer buffer = new GrowableByteBuffer(6);
        buffer.write("abcdef".getBytes(StandardCharsets.US_ASCII));
        buffer.insert(2, "-XY-".getBytes(StandardCharsets.US_ASCII), 1, 2);
        assertEquals(6, buffer.getCount());
        assertTrue(buffer.getCapacity() >= 8);
        assertEquals("abXYcd", buffer.decode(StandardCharsets.US_ASCII));
        buffer.setCount(8);
        assertEquals("abXYcdef", buffer.decode(StandardCharsets.US_ASCII));
    }
}
