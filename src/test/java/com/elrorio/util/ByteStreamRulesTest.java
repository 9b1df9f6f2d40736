package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    @Test
    public void byteEditsSearchesAndReversalReachPastTheFirstByte() {
        ByteStream stream = new ByteStream(8);
        stream.write("abca".getBytes(StandardCharsets.US_ASCII));
        stream.setByte((byte) 'z', 1);
        stream.setByte((byte) '!', 4);
        assertEquals("azca!", stream.decode(StandardCharsets.US_ASCII));
        assertTrue(stream.startsWith("azc".getBytes(StandardCharsets.US_ASCII)));
        assertFalse(stream.startsWith("azx".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(2, stream.indexOf((byte) 'c'));
        assertEquals(3, stream.lastIndexOf((byte) 'a'));
        assertEquals(-1, stream.indexOf((byte) 'q'));
        stream.reverse();
        assertEquals("!acza", stream.decode(StandardCharsets.US_ASCII));
    }
}
