package com.elrorio.inet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UuencodeRulesTest {

    private final Uuencode codec = new Uuencode();

    @Test
    public void aTwoByteTailIsPaddedWithOneCharAndDecodesBack() {
        String nl = System.getProperty("line.separator", "\n");
        assertEquals("\"86( " + nl, new String(codec.encode("ab".getBytes(StandardCharsets.US_ASCII))));
        byte[] data = new byte[47];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 37 - 100);
        }
        char[] encoded = codec.encode(data);
        assertEquals('"', new String(encoded).split(nl)[1].charAt(0));
        assertArrayEquals(data, codec.decode(encoded));
        // "`" is the other usual padding char and decodes like a blank
        assertArrayEquals("ab".getBytes(StandardCharsets.US_ASCII), codec.decode("\"86(`\n".toCharArray()));
    }

    @Test
    public void nullStaysNull() {
        assertNull(codec.encode(null));
        assertNull(codec.decode(null));
    }
}
