package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class HexFormatterTest {

    private static final byte[] BYTES = {0x00, 0x0f, 0x10, (byte) 0xab, (byte) 0xff};

    @Test
    public void formatsTwoLowerCaseDigitsPerByteBetweenSeparators() {
        assertEquals("00:0f:10:ab:ff", HexFormatter.toHex(BYTES));
        assertEquals("0f-10", HexFormatter.toHex(BYTES, 1, 2, "-"));
        assertEquals("0f:10:ab", HexFormatter.toHex(BYTES, 1, 3));
        assertEquals("000f10abff", HexFormatter.toHex(BYTES, ""));
        assertEquals("00 0f 10 ab ff", new HexFormatter(" ").format(BYTES));
        assertEquals("", HexFormatter.toHex(new byte[0]));
    }

    @Test
    public void nullBytesFormatAsNothing() {
        assertEquals("", HexFormatter.toHex(null));
        assertEquals("", HexFormatter.toHex(null, "-"));
        assertEquals("", new HexFormatter().format(null));
        assertEquals("", new HexFormatter().formatRange(null, 0, 3));
    }

    @Test
    public void aRangeOutsideTheArrayIsRejected() {
        try {
            HexFormatter.toHex(BYTES, 3, 3);
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            HexFormatter.toHex(BYTES, -1, 1);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void parsesCompactDigitPairs() {
        assertArrayEquals(BYTES, HexFormatter.fromHex("000f10abff", ""));
        assertArrayEquals(BYTES, HexFormatter.fromHex("000F10ABFF", ""));
        assertArrayEquals(new byte[0], HexFormatter.fromHex("", ""));
    }

    @Test(expected = NullPointerException.class)
    public void aSeparatorIsRequired() {
        new HexFormatter(null);
    }
}
