package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DynamicByteBufferTest {

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void appendsBeyondItsCapacityAndOverwritesRemovesAndComparesItsContent() {
        DynamicByteBuffer buffer = new DynamicByteBuffer(1);
        buffer.append(ascii("GET /a"));
        buffer.append((byte) '\r');
        buffer.overwrite(ascii("/index.html"), 0, 11, 4);
        assertEquals("GET /index.html", buffer.decode(StandardCharsets.US_ASCII));
        buffer.removeRange(0, 4);
        buffer.setByte((byte) '#', 0);
        buffer.setByte((byte) '!', 11);
        assertArrayEquals(ascii("#index.html!"), buffer.toByteArray());
        assertEquals("html", buffer.decode(7, 4, StandardCharsets.US_ASCII));

        assertTrue(buffer.startsWith(ascii("#in")));
        assertFalse(buffer.startsWith(ascii("in")));
        assertTrue(buffer.endsWith(ascii("l!")));
        assertFalse(buffer.endsWith(ascii("#index.html!!")));
        buffer.setSize(2);
        buffer.reverse();
        assertArrayEquals(ascii("i#"), buffer.toByteArray());
    }
}
