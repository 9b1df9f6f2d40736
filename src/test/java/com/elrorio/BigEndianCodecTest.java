package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BigEndianCodecTest {

    @Test
    public void writesMostSignificantByteFirstAndReadsItBackAtAnOffset() {
        BinaryCodec codec = BigEndianCodec.INSTANCE;
        assertArrayEquals(new byte[] {0, 0x12, 0x34, 0x56, (byte) 0x78}, codec.writeInt(0x12345678, new byte[5], 1));
        assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE}, codec.writeChar('\uCAFE', new byte[2], 0));

        byte[] b = new byte[9];
        codec.writeLong(0x8000000000000001L, b, 1);
        assertEquals((byte) 0x80, b[1]);
        assertEquals(0x8000000000000001L, codec.readLong(b, 1));
        assertEquals(-1, codec.readInt(new byte[] {-1, -1, -1, -1}, 0));
        assertEquals((short) -2, codec.readShort(codec.writeShort((short) -2, new byte[2], 0), 0));
        assertEquals('\uCAFE', codec.readChar(new byte[] {(byte) 0xCA, (byte) 0xFE}, 0));
        assertEquals(1.5d, codec.readDouble(codec.writeDouble(1.5d, new byte[8], 0), 0), 0d);
        assertEquals(-0.25f, codec.readFloat(codec.writeFloat(-0.25f, new byte[4], 0), 0), 0f);
        assertTrue(codec.readBoolean(codec.writeBoolean(true, new byte[1], 0), 0));
    }
}
