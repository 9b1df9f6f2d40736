package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteBufferTest {

    private static ByteBuffer ascii(String text) throws Exception {
        return new ByteBuffer(text.getBytes("US-ASCII"));
    }

    @Test
    public void appendsGrowTheBufferAndKeepEverythingInOrder() throws Exception {
        ByteBuffer buffer = new ByteBuffer(new byte[] {'a'});
        buffer.append((byte) 'b');
        buffer.append(new char[] {'c', '\u0141'});
        buffer.append("xyz".getBytes("US-ASCII"), 1, 2);
        buffer.append((byte[]) null);
        buffer.append("\u00e9", "UTF-8");
        buffer.append((String) null, "UTF-8");
        buffer.append(ascii("!"));
        assertArrayEquals(new byte[] {'a', 'b', 'c', 0x41, 'y', 'z', (byte) 0xC3, (byte) 0xA9, '!'}, buffer.toByteArray());
        assertEquals(9, buffer.length());
        assertEquals("abcAyz\u00e9!", buffer.toString("UTF-8"));
    }

    @Test
    public void findsSequencesAfterAFailedPartialMatch() throws Exception {
        ByteBuffer buffer = ascii("aaab\r\r\nend");
        assertEquals(2, buffer.indexOf("ab", "US-ASCII"));
        assertEquals(5, buffer.indexOf("\r\n", "US-ASCII"));
        assertEquals(-1, buffer.indexOf("\r\n", "US-ASCII", 6));
        assertEquals(7, buffer.indexOf((byte) 'e'));
        assertEquals(-1, buffer.indexOf("abc", "US-ASCII"));

        assertTrue(buffer.contains("zq\n".getBytes("US-ASCII")));
        assertFalse(buffer.contains("zq".getBytes("US-ASCII")));
        assertTrue(buffer.contains("end".getBytes("US-ASCII"), true));
        assertFalse(buffer.contains("ned".getBytes("US-ASCII"), true));
        assertTrue(buffer.startsWith("aaa", "US-ASCII"));
        assertTrue(buffer.endsWith("end", "US-ASCII"));
        assertFalse(buffer.equals("aaab", "US-ASCII"));
    }

    @Test
    public void slicesByRangeAndComparesByContent() throws Exception {
        ByteBuffer buffer = ascii("header:body");
        assertEquals(ascii("header"), buffer.getBuffer(0, 6));
        assertEquals(ascii("body"), buffer.getBuffer(7));
        assertEquals(0, buffer.getBuffer(5, 2).length());
        assertFalse(ascii("body").equals(ascii("bodY")));
        assertFalse(ascii("body").equals(ascii("bod")));
        assertFalse(ascii("body").equals("body"));
    }
}
