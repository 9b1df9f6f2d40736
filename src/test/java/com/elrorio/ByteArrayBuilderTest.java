package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteArrayBuilderTest {

    @Test
    public void growsWhileAppendingAndSearchesAndSlicesItsBytes() throws Exception {
        ByteArrayBuilder builder = new ByteArrayBuilder(2);
        builder.append("hello ", StandardCharsets.US_ASCII);
        builder.append("world".getBytes(StandardCharsets.US_ASCII));
        builder.append('!');
        builder.append((byte[]) null);

        assertEquals(12, builder.size());
        assertEquals("hello world!", builder.decode(StandardCharsets.US_ASCII));
        assertEquals(4, builder.indexOf((byte) 'o'));
        assertEquals(7, builder.indexOf("o".getBytes(StandardCharsets.US_ASCII), 5));
        assertEquals(6, builder.indexOf("world", StandardCharsets.US_ASCII));
        assertEquals(-1, builder.indexOf("word", StandardCharsets.US_ASCII));
        assertArrayEquals("world".getBytes(StandardCharsets.US_ASCII), builder.slice(6, 11).toByteArray());
        assertEquals("d!", builder.sliceFrom(10).decode(StandardCharsets.US_ASCII));
        assertEquals(0, builder.slice(6, 40).size());
    }

    @Test
    public void containsAnyByteOrTheExactSequence() {
        ByteArrayBuilder builder = new ByteArrayBuilder("abc".getBytes(StandardCharsets.US_ASCII));
        assertTrue(builder.contains("xc".getBytes(StandardCharsets.US_ASCII)));
        assertFalse(builder.contains("xc".getBytes(StandardCharsets.US_ASCII), true));
        assertTrue(builder.contains("bc".getBytes(StandardCharsets.US_ASCII), true));
        assertFalse(builder.contains("xyz".getBytes(StandardCharsets.US_ASCII)));
    }
}
