package com.pelvonia.iconv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonConverterTest {

    @Test
    public void encodesOneCharAtATimeAndWaitsForTheSecondHalfOfASurrogatePair() {
        CommonConverter converter = new CommonConverter("utf8");
        assertEquals("UTF-8", converter.getName());
        byte[] dst = new byte[4];

        assertEquals(Converter.C_CHAR, converter.toMultiByte('\u00e9', dst));
        assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9, 0, 0}, dst);

        assertEquals(Converter.C_GOAHEAD, converter.toMultiByte('\ud83d', dst));
        assertEquals(Converter.C_CHAR, converter.toMultiByte('\ude00', dst));
        assertArrayEquals(new byte[] {(byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x80}, dst);
    }

    @Test
    public void reportsUnmappableAndMalformedInputAndThenGoesOn() {
        CommonConverter ascii = new CommonConverter("US-ASCII");
        byte[] dst = new byte[4];
        assertEquals(Converter.C_NOCHAR, ascii.toMultiByte('\u00e9', dst));
        assertEquals(Converter.C_CHAR, ascii.toMultiByte('B', dst));
        assertEquals('B', dst[0]);

        assertEquals(Converter.C_ERR, new CommonConverter("UTF-8").toMultiByte('\udc00', dst));
        CommonConverter utf8 = new CommonConverter("UTF-8");
        assertEquals(Converter.C_GOAHEAD, utf8.toMultiByte('\ud83d', dst));
        assertEquals(Converter.C_ERR, utf8.toMultiByte('A', dst));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAnUnknownCharset() {
        new CommonConverter("no-such-charset");
    }

    @Test
    public void goesOnWithASurrogatePairAfterAFailedChar() {
        CommonConverter utf8 = new CommonConverter("UTF-8");
        byte[] dst = new byte[4];
        assertEquals(Converter.C_ERR, utf8.toMultiByte('\udc00', dst));
        assertEquals(Converter.C_GOAHEAD, utf8.toMultiByte('\ud83d', dst));
        assertEquals(Converter.C_CHAR, utf8.toMultiByte('\ude00', dst));
        assertArrayEquals(new byte[] {(byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x80}, dst);
    }
}
