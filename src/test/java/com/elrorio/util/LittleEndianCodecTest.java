package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LittleEndianCodecTest {

    private final LittleEndianCodec codec = new LittleEndianCodec();

    @Test
    public void writesLowByteFirstAtTheOffsetAndReadsSignedAndUnsignedValuesBack() {
        byte[] data = new byte[10];
        codec.writeInt(0x0A0B0C0D, data, 1);
        assertArrayEquals(new byte[] {0, 0x0D, 0x0C, 0x0B, 0x0A, 0, 0, 0, 0, 0}, data);
        assertEquals(0x0A0B0C0D, codec.readInt(data, 1));

        codec.writeLong(0x8877665544332211L, data, 2);
        assertEquals(0x11, data[2]);
        assertEquals((byte) 0x88, data[9]);
        assertEquals(0x8877665544332211L, codec.readLong(data, 2));

        codec.writeShort((short) -2, data, 0);
        assertEquals(-2, codec.readShort(data, 0));
        assertEquals('\ufffe', codec.readChar(data, 0));

        codec.writeDouble(-1.5, data, 0);
        assertEquals(-1.5, codec.readDouble(data, 0), 0);
        codec.writeBoolean(true, data, 9);
        assertEquals(true, codec.readBoolean(data, 9));
    }
}
