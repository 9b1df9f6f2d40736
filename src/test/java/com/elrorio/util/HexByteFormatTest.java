package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexByteFormatTest {

    @Test
    public void formatsBytesAsZeroPaddedLowercaseHexPairsBetweenSeparators() {
        byte[] fingerprint = {(byte) 0xde, 0x0a, 0x00, (byte) 0xff};
        assertEquals("de:0a:00:ff", HexByteFormat.toHexString(fingerprint));
        assertEquals("0a-00", HexByteFormat.toHexString(fingerprint, 1, 2, "-"));
        assertEquals("de0a00ff", new HexByteFormat("").format(fingerprint));
        assertEquals("", HexByteFormat.toHexString(new byte[0]));
    }

    @Test
    public void parsesUnseparatedHexInPairsAndKeepsAnOddTrailingDigit() {
        HexByteFormat format = new HexByteFormat("");
        assertArrayEquals(new byte[] {(byte) 0xde, 0x0a, 0x00, (byte) 0xff}, format.parse("DE0a00fF"));
        assertArrayEquals(new byte[] {0x12, 0x3}, format.parse("123"));
        assertArrayEquals(new byte[0], format.parse(""));
    }
}
