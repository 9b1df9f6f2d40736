package com.elrorio;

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

    private static String text(GrowableByteBuffer buffer) {
        return buffer.decode(StandardCharsets.US_ASCII);
    }

    @Test
    public void growsWhileWritingAndKeepsTheWrittenBytes() {
        GrowableByteBuffer buffer = new GrowableByteBuffer(2);
        buffer.write(ascii("abc"));
        buffer.writeByte((byte) 'd');
        buffer.write(ascii("xefx"), 1, 2);
        assertEquals(6, buffer.getCount());
        assertTrue(buffer.getCapacity() >= 6);
        assertArrayEquals(ascii("abcdef"), buffer.toByteArray());
        assertEquals("cde", buffer.decodeRange(2, 3, StandardCharsets.US_ASCII));
        assertEquals("ef", buffer.decodeFrom(4, StandardCharsets.US_ASCII));
    }

    @Test
    public void comparesPrefixAndSuffixOnlyWithinTheCount() {
        GrowableByteBuffer buffer = new GrowableByteBuffer(16);
        buffer.write(ascii("hello"));
        assertTrue(buffer.startsWith(ascii("he")));
        assertFalse(buffer.startsWith(ascii("hx")));
        assertTrue(buffer.endsWith(ascii("llo")));
        assertFalse(buffer.endsWith(ascii("lxo")));
        assertFalse(buffer.startsWith(ascii("hello!")));
        assertFalse(buffer.endsWith(ascii("!hello")));
    }

    @Test
    public void editsInPlaceAndAppendsPastTheEnd() {
        GrowableByteBuffer buffer = new GrowableByteBuffer(4);
        buffer.write(ascii("abcd"));
        buffer.overwrite(ascii("XYZ"), 0, 3, 2);
        assertEquals("abXYZ", text(buffer));
        buffer.overwrite(ascii("Q"), 0, 1, 1);
        assertEquals("aQ", text(buffer));

        buffer.write(ascii("rst"));
        buffer.removeRange(1, 3);
        assertEquals("ast", text(buffer));
        buffer.reverse();
        assertEquals("tsa", text(buffer));

        buffer.setByte((byte) 'T', 0);
        buffer.setByte((byte) '!', 10);
        assertEquals("Tsa!", text(buffer));
        buffer.clear();
        assertEquals(0, buffer.getCount());
    }

    @Test
    public void findsBytesAndCopiesRangesAndSetsTheCount() {
        GrowableByteBuffer buffer = new GrowableByteBuffer(4);
        buffer.write(ascii("abca"));
        assertEquals(0, buffer.indexOf((byte) 'a'));
        assertEquals(3, buffer.lastIndexOf((byte) 'a'));
        assertEquals(-1, buffer.indexOf((byte) 'z'));
        assertEquals(-1, buffer.lastIndexOf((byte) 'z'));
        assertArrayEquals(ascii("bc"), buffer.copyRange(1, 2));
        assertEquals('c', buffer.getByte(2));

        buffer.setCount(10);
        assertEquals(10, buffer.getCount());
        assertTrue(buffer.getCapacity() >= 10);
        assertArrayEquals(ascii("abca"), buffer.copyRange(0, 4));
        buffer.setCount(2);
        assertEquals("ab", text(buffer));

        buffer.ensureCapacity(100);
        assertTrue(buffer.getRemaining() >= 100);
        assertEquals("ab", text(buffer));
    }
}
