package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class GrowableBytesTest {

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void appendGrowsAndKeepsContent() {
        GrowableBytes b = new GrowableBytes(2);
        b.append((byte) 'a');
        b.append(bytes("xbcdex"), 1, 4);
        b.append(bytes("fg"));
        assertEquals(7, b.getSize());
        assertTrue(b.capacity() >= 7);
        assertArrayEquals(bytes("abcdefg"), b.toByteArray());
        assertEquals("cde", b.decodeString(2, 3, StandardCharsets.US_ASCII));
        assertEquals("efg", b.decodeString(4, StandardCharsets.US_ASCII));
        assertEquals((byte) 'd', b.byteAt(3));
    }

    @Test
    public void setByteReplacesInsideAndAppendsAtEnd() {
        GrowableBytes b = new GrowableBytes(4);
        b.append(bytes("ab"));
        b.setByte((byte) 'X', 1);
        b.setByte((byte) 'Y', 2);
        assertEquals("aXY", b.decodeString(StandardCharsets.US_ASCII));
    }

    @Test
    public void overwriteCutsOrExtendsTheContent() {
        GrowableBytes b = new GrowableBytes(4);
        b.append(bytes("abcd"));
        b.overwrite(bytes("XYZW"), 1, 2, 1);
        assertEquals("aYZ", b.decodeString(StandardCharsets.US_ASCII));
        b.overwrite(bytes("123456"), 0, 6, 2);
        assertEquals("aY123456", b.decodeString(StandardCharsets.US_ASCII));
    }

    @Test
    public void prefixAndSuffixChecks() {
        GrowableBytes b = new GrowableBytes(8);
        b.append(bytes("header"));
        assertTrue(b.startsWith(bytes("head")));
        assertFalse(b.startsWith(bytes("heat")));
        assertFalse(b.startsWith(bytes("header-long")));
        assertTrue(b.endsWith(bytes("der")));
        assertFalse(b.endsWith(bytes("dex")));
        assertFalse(b.endsWith(bytes("longer-header")));
    }

    @Test
    public void removeReverseResizeAndClear() {
        GrowableBytes b = new GrowableBytes(2);
        b.append(bytes("abcdef"));
        b.removeRange(1, 3);
        assertEquals("adef", b.decodeString(StandardCharsets.US_ASCII));
        b.reverse();
        assertEquals("feda", b.decodeString(StandardCharsets.US_ASCII));
        assertArrayEquals(bytes("ed"), b.copyRange(1, 2));
        b.resize(40);
        assertEquals(40, b.getSize());
        assertTrue(b.capacity() >= 40);
        assertEquals("feda", b.decodeString(0, 4, StandardCharsets.US_ASCII));
        b.resize(2);
        assertEquals("fe", b.decodeString(StandardCharsets.US_ASCII));
        b.clear();
        assertEquals(0, b.getSize());
    }

    @Test
    public void findsFirstAndLastPositionOfAByte() {
        GrowableBytes b = new GrowableBytes(5);
        b.append(bytes("abcba"));
        assertEquals(1, b.indexOf((byte) 'b'));
        assertEquals(3, b.lastIndexOf((byte) 'b'));
        assertEquals(-1, b.indexOf((byte) 'z'));
        assertEquals(-1, b.lastIndexOf((byte) 'z'));
    }
}
