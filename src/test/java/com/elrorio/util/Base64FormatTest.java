package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64FormatTest {

    @Test
    public void encodesWithPaddingAndDecodesBack() {
        assertEquals("TWFu", Base64Format.formatData("Man".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("TWE=", Base64Format.formatData("Ma".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("TQ==", new Base64Format().format("xMx".getBytes(StandardCharsets.US_ASCII), 1, 1));
        assertArrayEquals("Man".getBytes(StandardCharsets.US_ASCII), Base64Format.parseData("TWFu"));
        assertArrayEquals("M".getBytes(StandardCharsets.US_ASCII), Base64Format.parseData("TQ=="));
    }

    @Test
    public void breaksLinesAfter72CharactersAndSkipsTheBreaksWhenDecoding() {
        byte[] data = new byte[60];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        String text = Base64Format.formatData(data);
        assertEquals(82, text.length());
        assertEquals("\r\n", text.substring(72, 74));
        assertArrayEquals(data, Base64Format.parseData(text));

        byte[] oneLine = new byte[54];
        assertTrue(Base64Format.formatData(oneLine).endsWith("AAAA\r\n"));
        assertArrayEquals(oneLine, Base64Format.parseData(Base64Format.formatData(oneLine)));
    }
}
