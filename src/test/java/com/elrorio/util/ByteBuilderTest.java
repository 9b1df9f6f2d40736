package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class ByteBuilderTest {

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static ByteBuilder of(String s) {
        ByteBuilder builder = new ByteBuilder(2);
        builder.append(bytes(s));
        return builder;
    }

    @Test
    public void appendingAndInsertingGrowsTheBufferAndKeepsTheContent() {
        ByteBuilder builder = new ByteBuilder(2);
        builder.append((byte) 'a');
        builder.append((byte) 'b');
        builder.append((byte) 'c');
        builder.append(bytes("xdefx"), 1, 3);
        assertEquals("abcdef", builder.decodeString(StandardCharsets.US_ASCII));
        assertTrue(builder.capacity() >= 6);

        builder.insert(2, bytes("-123-"), 1, 3);
        assertEquals("ab123cdef", builder.decodeString(StandardCharsets.US_ASCII));
        assertEquals(9, builder.getCount());

        builder.setCount(20);
        assertEquals(20, builder.getCount());
        assertTrue(builder.capacity() >= 20);
        assertEquals("ab123cdef", builder.decodeString(0, 9, StandardCharsets.US_ASCII));
    }

    @Test
    public void setAndPutOverwriteInsideAndExtendAtTheEnd() {
        ByteBuilder builder = of("abc");
        builder.setByte((byte) 'B', 1);
        builder.setByte((byte) 'd', 7);
        assertArrayEquals(bytes("aBcd"), builder.toByteArray());

        builder.putBytes(bytes("XY"), 0, 2, 1);
        assertArrayEquals(bytes("aXY"), builder.toByteArray());
        builder.putBytes(bytes("123456"), 0, 6, 2);
        assertArrayEquals(bytes("aX123456"), builder.toByteArray());
    }

    @Test
    public void comparesPrefixAndSuffix() {
        ByteBuilder builder = of("hello");
        assertTrue(builder.startsWith(bytes("he")));
        assertFalse(builder.startsWith(bytes("hx")));
        assertFalse(builder.startsWith(bytes("hello!")));
        assertTrue(builder.endsWith(bytes("llo")));
        assertFalse(builder.endsWith(bytes("lxo")));
        assertFalse(builder.endsWith(bytes("!hello")));
    }

    @Test
    public void searchesRemovesReversesAndCopies() {
        ByteBuilder builder = of("abcabc");
        assertEquals(1, builder.indexOf((byte) 'b'));
        assertEquals(4, builder.lastIndexOf((byte) 'b'));
        assertEquals(-1, builder.indexOf((byte) 'z'));
        assertEquals(-1, builder.lastIndexOf((byte) 'z'));

        builder.removeRange(1, 3);
        assertArrayEquals(bytes("aabc"), builder.toByteArray());
        builder.reverse();
        assertArrayEquals(bytes("cbaa"), builder.toByteArray());
        assertArrayEquals(bytes("ba"), builder.copyOfRange(1, 2));
        assertEquals("aa", builder.decodeString(2, StandardCharsets.US_ASCII));

        builder.clear();
        assertEquals(0, builder.toByteArray().length);
    }
}
