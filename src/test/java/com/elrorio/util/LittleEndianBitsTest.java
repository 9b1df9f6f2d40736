package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LittleEndianBitsTest {

    @Test
    public void storesLeastSignificantByteFirstAndReadsItBack() {
        byte[] data = new byte[9];
        LittleEndianBits.putInt(0x12345678, data, 1);
        assertArrayEquals(new byte[] {0, 0x78, 0x56, 0x34, 0x12, 0, 0, 0, 0}, data);
        assertEquals(0x12345678, LittleEndianBits.getInt(data, 1));
        assertEquals(Integer.MIN_VALUE, LittleEndianBits.getInt(new byte[] {0, 0, 0, (byte) 0x80}, 0));

        LittleEndianBits.putLong(0x8877665544332211L, data, 1);
        assertEquals(0x11, data[1]);
        assertEquals((byte) 0x88, data[8]);
        assertEquals(0x8877665544332211L, LittleEndianBits.getLong(data, 1));

        LittleEndianBits.putFloat(data, 0, -1.5f);
        assertEquals(-1.5f, LittleEndianBits.getFloat(data, 0), 0.0f);
        LittleEndianBits.putDouble(6.75, data, 1);
        assertEquals(6.75, LittleEndianBits.getDouble(data, 1), 0.0);
    }

    @Test
    public void readsTheSameTwoBytesAsSignedShortOrUnsignedChar() {
        byte[] data = new byte[2];
        LittleEndianBits.putChar('A', data, 0);
        assertArrayEquals(new byte[] {0x41, 0}, data);
        LittleEndianBits.putShort((short) -1, data, 0);
        assertEquals(-1, LittleEndianBits.getShort(data, 0));
        assertEquals('\uFFFF', LittleEndianBits.getChar(data, 0));
    }
}
