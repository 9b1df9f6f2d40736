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

    @Test
    public void setLengthTruncatesOrPadsAndTheEndsAreCompared() throws Exception {
        ByteArrayBuilder builder = new ByteArrayBuilder(4);
        builder.append(new char[] {'a', 'b'});
        builder.append("cd", null);
        builder.append(new ByteArrayBuilder("ef".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("abcdef", builder.toString());
        assertTrue(builder.endsWith("ef".getBytes(StandardCharsets.US_ASCII)));
        assertFalse(builder.endsWith("abcdefg".getBytes(StandardCharsets.US_ASCII)));
        assertTrue(builder.startsWith2("abc", StandardCharsets.US_ASCII));
        assertTrue(builder.endsWith2("def", StandardCharsets.US_ASCII));
        assertEquals(5, builder.indexOf((byte) 'f', 2));
        assertEquals(-1, builder.indexOf((byte) 'a', 1));

        builder.setLength(3);
        assertTrue(builder.contentEquals("abc", StandardCharsets.US_ASCII));
        builder.setLength(20);
        assertEquals(20, builder.length());
        assertArrayEquals(new byte[] {'a', 'b', 'c', 0, 0, 0}, builder.slice(0, 6).toByteArray());
        builder.setLength(0);
        builder.append('z');
        assertArrayEquals(new byte[] {'z'}, builder.toByteArray());
    }
}
