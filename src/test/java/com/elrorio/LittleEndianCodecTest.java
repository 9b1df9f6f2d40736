package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LittleEndianCodecTest {

    @Test
    public void writesLeastSignificantByteFirstAtTheOffsetAndReadsEveryTypeBack() {
        BinaryCodec codec = LittleEndianCodec.INSTANCE;
        assertArrayEquals(new byte[] {0, 0x78, 0x56, 0x34, 0x12}, codec.writeInt(0x12345678, new byte[5], 1));
        assertEquals(0x12345678, codec.readInt(new byte[] {0, 0x78, 0x56, 0x34, 0x12}, 1));
        assertEquals(-2, codec.readInt(new byte[] {(byte) 0xFE, -1, -1, -1}, 0));

        byte[] b = new byte[9];
        codec.writeLong(0x8877665544332211L, b, 1);
        assertEquals(0x11, b[1]);
        assertEquals((byte) 0x88, b[8]);
        assertEquals(0x8877665544332211L, codec.readLong(b, 1));

        assertArrayEquals(new byte[] {(byte) 0xD4, (byte) 0xFE}, codec.writeShort((short) -300, new byte[2], 0));
        assertEquals(-300, codec.readShort(new byte[] {(byte) 0xD4, (byte) 0xFE}, 0));
        assertEquals('\uCAFE', codec.readChar(codec.writeChar('\uCAFE', new byte[2], 0), 0));
        assertEquals((byte) 0xFE, codec.writeChar('\uCAFE', new byte[2], 0)[0]);

        assertEquals(-0.75f, codec.readFloat(codec.writeFloat(-0.75f, new byte[4], 0), 0), 0f);
        assertEquals(1e300, codec.readDouble(codec.writeDouble(1e300, new byte[8], 0), 0), 0d);
        assertTrue(codec.readBoolean(codec.writeBoolean(true, new byte[1], 0), 0));
    }
}
