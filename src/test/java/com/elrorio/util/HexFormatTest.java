package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexFormatTest {

    private static final byte[] BYTES = {0x00, 0x0f, 0x10, (byte) 0xab, (byte) 0xff};

    /** Each byte is two lower-case digits, joined by the separator (none for signed files), and parses back. */
    @Test
    public void writesTwoDigitsPerByteAndParsesWithAndWithoutSeparator() {
        assertEquals("00:0f:10:ab:ff", HexFormat.formatData(BYTES));
        assertArrayEquals(BYTES, HexFormat.parseData("00:0f:10:ab:ff"));

        HexFormat compact = new HexFormat("");
        assertEquals("000f10abff", compact.format(BYTES));
        assertArrayEquals(BYTES, compact.parse("000f10abff"));
        assertEquals("10:ab", HexFormat.formatData(BYTES, 2, 2));
        assertEquals(0, compact.parse("").length);
    }
}
