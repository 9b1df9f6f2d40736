package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteStreamRulesTest {

    @Test
    public void insertShiftsTheFollowingBytesAndGrowsAFullBufferWithoutChangingTheLength() {
        ByteStream stream = new ByteStream(6);
        stream.write("abcdef".getBytes(StandardCharsets.US_ASCII));
        stream.insert(2, "-XY-".getBytes(StandardCharsets.US_ASCII), 1, 2);
        assertEquals(6, stream.getLength());
        assertTrue(stream.getCapacity() >= 8);
        assertEquals("abXYcd", stream.decode(StandardCharsets.US_ASCII));
        stream.setLength(8);
        assertEquals("abXYcdef", stream.decode(StandardCharsets.US_ASCII));
        assertEquals("cdef", stream.decode(4, StandardCharsets.US_ASCII));
    }
}
