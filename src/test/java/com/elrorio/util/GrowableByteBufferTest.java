package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class GrowableByteBufferTest {

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void growsWhileWritingInsertingAndRemoving() {
        GrowableByteBuffer buffer = new GrowableByteBuffer(2);
        buffer.write(ascii("hello"));
        buffer.write((byte) '!');
        buffer.insert(5, ascii(" world"), 0, 6);
        assertEquals("hello world!", buffer.decode(StandardCharsets.US_ASCII));
        assertEquals("world!", buffer.decode(6, StandardCharsets.US_ASCII));

        buffer.removeRange(0, 6);
        assertArrayEquals(ascii("world!"), buffer.toByteArray());
        buffer.setByte((byte) 'W', 0);
        buffer.setByte((byte) '?', 6);
        assertEquals("World!?", buffer.decode(StandardCharsets.US_ASCII));

        buffer.writeAt(ascii("ld"), 0, 2, 3);
        assertEquals("World", buffer.decode(StandardCharsets.US_ASCII));
        buffer.reverse();
        assertEquals("dlroW", buffer.decode(StandardCharsets.US_ASCII));
    }

    @Test
    public void comparesItsStartAndEnd() {
        GrowableByteBuffer buffer = new GrowableByteBuffer(16);
        buffer.write(ascii("abc\r\n"));
        assertTrue(buffer.startsWith(ascii("ab")));
        assertFalse(buffer.startsWith(ascii("b")));
        assertTrue(buffer.endsWith(ascii("\r\n")));
        assertFalse(buffer.endsWith(ascii("c\n")));
        assertFalse(buffer.endsWith(ascii("xxabc\r\n")));
        assertEquals(2, buffer.indexOf((byte) 'c'));
    }
}
