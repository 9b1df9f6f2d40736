package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BigEndianConverterTest {

    private final PrimitiveByteCodec codec = BigEndianConverter.INSTANCE;

    @Test
    public void writesMostSignificantByteFirstAtTheOffsetAndReadsEveryTypeBack() {
        byte[] data = new byte[10];
        assertSame(data, codec.writeInt(0x0A0B0C0D, data, 1));
        assertArrayEquals(new byte[] {0, 0x0A, 0x0B, 0x0C, 0x0D, 0, 0, 0, 0, 0}, data);
        assertEquals(0x0A0B0C0D, codec.readInt(data, 1));

        codec.writeLong(0x8877665544332211L, data, 2);
        assertEquals((byte) 0x88, data[2]);
        assertEquals(0x11, data[9]);
        assertEquals(0x8877665544332211L, codec.readLong(data, 2));

        codec.writeShort((short) -300, data, 0);
        assertArrayEquals(new byte[] {(byte) 0xFE, (byte) 0xD4}, java.util.Arrays.copyOf(data, 2));
        assertEquals(-300, codec.readShort(data, 0));
        assertEquals((char) 0xFED4, codec.readChar(data, 0));
        codec.writeChar('\uCAFE', data, 0);
        assertEquals((byte) 0xCA, data[0]);

        codec.writeFloat(-0.75f, data, 0);
        assertEquals(-0.75f, codec.readFloat(data, 0), 0f);
        codec.writeDouble(1e300, data, 1);
        assertEquals(1e300, codec.readDouble(data, 1), 0d);

        codec.writeBoolean(true, data, 9);
        assertEquals(1, data[9]);
        assertTrue(codec.readBoolean(new byte[] {(byte) 0x80}, 0));
        assertFalse(codec.readBoolean(new byte[] {0}, 0));
    }
}
