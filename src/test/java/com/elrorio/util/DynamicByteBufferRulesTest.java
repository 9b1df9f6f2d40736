package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DynamicByteBufferRulesTest {

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void growingTheSizeKeepsTheContentAndClearEmptiesIt() {
        DynamicByteBuffer buffer = new DynamicByteBuffer(2);
        buffer.append(ascii("ab"));
        buffer.setSize(10);
        assertEquals(10, buffer.getSize());
        assertTrue(buffer.getCapacity() >= 10);
        assertTrue(buffer.startsWith(ascii("ab")));
        buffer.clear();
        assertEquals(0, buffer.getSize());
        assertFalse(buffer.startsWith(ascii("a")));
        assertArrayEquals(new byte[0], buffer.toByteArray());
    }

    @Test
    public void overwritingInsideTheContentEndsItAtTheWrittenBytes() {
        DynamicByteBuffer buffer = new DynamicByteBuffer(16);
        buffer.append(ascii("abcdef"));
        buffer.overwrite(ascii("XYZ"), 1, 1, 2);
        assertArrayEquals(ascii("abY"), buffer.toByteArray());
        assertTrue(buffer.endsWith(ascii("bY")));
        assertFalse(buffer.endsWith(ascii("bZ")));
        assertEquals("bY", buffer.decode(1, StandardCharsets.US_ASCII));
    }

    @Test
    public void insertingKeepsTheTailAfterTheInsertedBytes() {
        DynamicByteBuffer buffer = new DynamicByteBuffer(4);
        buffer.append(ascii("abef"));
        buffer.insert(2, ascii("xcdx"), 1, 2);
        assertArrayEquals(ascii("abcdef"), buffer.toByteArray());
    }
}
