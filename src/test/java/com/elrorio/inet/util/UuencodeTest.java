package com.elrorio.inet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class UuencodeTest {

    private final Uuencode codec = new Uuencode();

    @Test
    public void encodesALineWithItsLengthCharAndPadsAShortGroup() {
        String nl = System.getProperty("line.separator", "\n");
        assertEquals("#0V%T" + nl, new String(codec.encode("Cat".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("!80  " + nl, new String(codec.encode(new byte[] {'a'})));
        assertEquals(0, codec.encode(new byte[0]).length);
    }

    @Test
    public void splitsIntoLinesOf45BytesAndDecodesBackEveryByte() {
        byte[] data = new byte[100];
        new Random(3).nextBytes(data);
        char[] encoded = codec.encode(data);
        String text = new String(encoded);
        // two full lines start with 'M' (32 + 45), the last with 32 + 10
        assertEquals('M', text.charAt(0));
        assertEquals(3, text.split(System.getProperty("line.separator", "\n")).length);
        assertArrayEquals(data, codec.decode(encoded));
    }
}
