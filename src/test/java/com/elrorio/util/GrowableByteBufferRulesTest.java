package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class GrowableByteBufferRulesTest {

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void writingPastTheEndAndLengtheningGrowTheBufferKeepingItsData() {
        GrowableByteBuffer buffer = new GrowableByteBuffer(4);
        buffer.write(ascii("abcd"));
        buffer.writeAt(ascii("XYZW"), 1, 3, 2);
        assertEquals("abYZW", buffer.decode(StandardCharsets.US_ASCII));
        assertTrue(buffer.getCapacity() >= 5);

        buffer.setLength(40);
        assertTrue(buffer.getCapacity() >= 40);
        assertEquals(40, buffer.getLength());
        assertEquals("abYZW", buffer.decode(0, 5, StandardCharsets.US_ASCII));
        buffer.setLength(3);
        assertFalse(buffer.startsWith(ascii("abYZ")));

        buffer.clear();
        assertEquals(0, buffer.getLength());
        assertEquals("", buffer.decode(StandardCharsets.US_ASCII));
    }
}
