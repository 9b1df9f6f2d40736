package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexByteFormatterTest {

    @Test
    public void formatsBytesAsPaddedHexPairsAndParsesThemBack() {
        byte[] bytes = {0x00, 0x0f, 0x10, (byte) 0xab, (byte) 0xff};
        assertEquals("00:0f:10:ab:ff", HexByteFormatter.toHex(bytes));
        assertArrayEquals(bytes, HexByteFormatter.fromHex("00:0f:10:ab:ff"));

        assertEquals("0f-10", HexByteFormatter.toHex(bytes, 1, 2, "-"));
        assertEquals("", HexByteFormatter.toHex(null));

        // without a separator two digits make one byte
        assertArrayEquals(new byte[] {0x01, (byte) 0xc0, 0x7a}, HexByteFormatter.fromHex("01C07A", ""));
    }
}
