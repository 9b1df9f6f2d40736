package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteArrayBufferTest {

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void growsAsNeededAndInsertsRemovesOverwritesAndReversesItsContent() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(2);
        buffer.append(ascii("hello"));
        buffer.append((byte) '!');
        buffer.insert(5, ascii(", world"), 0, 7);
        assertEquals("hello, world!", buffer.decode(StandardCharsets.US_ASCII));
        buffer.removeRange(0, 7);
        buffer.writeAt(ascii("ld?!"), 0, 4, 3);
        buffer.setByte((byte) 'W', 0);
        buffer.setByte((byte) '.', 99);
        assertArrayEquals(ascii("World?!."), buffer.toByteArray());

        assertTrue(buffer.startsWith(ascii("Wo")));
        assertFalse(buffer.startsWith(ascii("World?!.+")));
        assertTrue(buffer.endsWith(ascii("!.")));
        assertFalse(buffer.endsWith(ascii("?.")));
        buffer.setCount(3);
        buffer.reverse();
        assertEquals("roW", buffer.decode(StandardCharsets.US_ASCII));
    }

    @Test
    public void findsBytesSlicesAndGrowsToANewLength() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(2);
        buffer.append(ascii("hello"));
        assertEquals(2, buffer.indexOf((byte) 'l'));
        assertEquals(3, buffer.lastIndexOf((byte) 'l'));
        assertEquals(-1, buffer.indexOf((byte) 'z'));
        assertArrayEquals(ascii("ell"), buffer.slice(1, 3));
        assertEquals("llo", buffer.decode(2, StandardCharsets.US_ASCII));

        buffer.setLength(20);
        assertEquals(20, buffer.getCount());
        assertTrue(buffer.getCapacity() >= 20);
        assertTrue(buffer.startsWith(ascii("hello")));
        buffer.clear();
        assertEquals(0, buffer.getCount());
        buffer.append(ascii("ab"));
        assertArrayEquals(ascii("ab"), buffer.toByteArray());
    }
}
