package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BigEndianBitsTest {

    @Test
    public void storesMostSignificantByteFirstAndReadsItBackAtAnOffset() {
        byte[] data = new byte[9];
        BigEndianBits.putInt(0x01020304, data, 1);
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 0, 0, 0, 0}, data);
        assertEquals(0x01020304, BigEndianBits.getInt(data, 1));

        BigEndianBits.putLong(0x8877665544332211L, data, 1);
        assertEquals((byte) 0x88, data[1]);
        assertEquals((byte) 0x11, data[8]);
        assertEquals(0x8877665544332211L, BigEndianBits.getLong(data, 1));

        BigEndianBits.putDouble(-2.5, data, 0);
        assertEquals(-2.5, BigEndianBits.getDouble(data, 0), 0.0);
        BigEndianBits.putFloat(3.25f, data, 4);
        assertEquals(3.25f, BigEndianBits.getFloat(data, 4), 0.0f);
    }

    @Test
    public void keepsTheSignOfShortsButNotOfCharsAndReadsAnyNonZeroByteAsTrue() {
        byte[] data = new byte[2];
        BigEndianBits.putShort((short) -2, data, 0);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xFE}, data);
        assertEquals(-2, BigEndianBits.getShort(data, 0));
        assertEquals('\uFFFE', BigEndianBits.getChar(data, 0));
        assertEquals(0xFF000000 | 0xFE0000, BigEndianBits.getInt(new byte[] {(byte) 0xFF, (byte) 0xFE, 0, 0}, 0));

        BigEndianBits.putBoolean(true, data, 1);
        assertEquals(1, data[1]);
        assertTrue(BigEndianBits.getBoolean(new byte[] {(byte) 0x80}, 0));
        assertFalse(BigEndianBits.getBoolean(new byte[] {0}, 0));
    }
}
