package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteBuffer2Test {

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void growsAsBytesAreAppendedAndMatchesItsEnds() {
        ByteBuffer2 buffer = new ByteBuffer2(2);
        buffer.append(ascii("hello"));
        buffer.append((byte) ' ');
        buffer.append(ascii("xworldx"), 1, 5);
        assertEquals("hello world", buffer.decode(StandardCharsets.US_ASCII));
        assertEquals("world", buffer.decode(6, StandardCharsets.US_ASCII));
        assertTrue(buffer.getCapacity() >= 11);

        assertTrue(buffer.startsWith(ascii("hell")));
        assertFalse(buffer.startsWith(ascii("help")));
        assertTrue(buffer.endsWith(ascii("rld")));
        assertFalse(buffer.endsWith(ascii("rle")));
        assertFalse(buffer.endsWith(ascii("a much longer suffix")));
        assertEquals(2, buffer.indexOf((byte) 'l'));
        assertEquals(9, buffer.lastIndexOf((byte) 'l'));
        assertEquals(-1, buffer.indexOf((byte) 'z'));
    }

    @Test
    public void editsInPlaceOrAtTheEnd() {
        ByteBuffer2 buffer = new ByteBuffer2(4);
        buffer.append(ascii("abcdef"));
        buffer.setByte((byte) 'X', 0);
        buffer.setByte((byte) 'g', 6);
        assertEquals("Xbcdefg", buffer.decode(StandardCharsets.US_ASCII));

        buffer.putBytes(ascii("1234"), 0, 4, 5);
        assertEquals("Xbcde1234", buffer.decode(StandardCharsets.US_ASCII));

        buffer.removeRange(1, 5);
        assertArrayEquals(ascii("X1234"), buffer.toByteArray());
        buffer.reverse();
        assertEquals("4321X", buffer.decode(StandardCharsets.US_ASCII));

        // insert moves the tail up but keeps the count
        buffer.insert(1, ascii("--"), 0, 2);
        assertEquals(5, buffer.getCount());
        assertEquals("4--32", buffer.decode(StandardCharsets.US_ASCII));
        buffer.setCount(7);
        assertEquals("4--321X", buffer.decode(StandardCharsets.US_ASCII));
        buffer.clear();
        assertEquals(0, buffer.getCount());
    }

    @Test
    public void settingACountBeyondTheCapacityGrowsTheBufferAndKeepsItsBytes() {
        ByteBuffer2 buffer = new ByteBuffer2(2);
        buffer.append(ascii("ab"));
        buffer.setCount(10);
        assertEquals(10, buffer.getCount());
        assertTrue(buffer.getCapacity() >= 10);
        assertArrayEquals(ascii("ab"), buffer.copyRange(0, 2));
    }
}
