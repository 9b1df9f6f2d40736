package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BigEndianCodecTest {

    @Test
    public void writesNetworkOrderIntoTheGivenArrayAndReadsItBack() {
        BigEndianCodec codec = new BigEndianCodec();
        byte[] bytes = new byte[12];
        assertSame(bytes, codec.writeInt(0xCAFEBABE, bytes, 1));
        assertEquals((byte) 0xCA, bytes[1]);
        assertEquals((byte) 0xBE, bytes[4]);
        assertEquals(0xCAFEBABE, codec.readInt(bytes, 1));

        codec.writeLong(0x0102030405060708L, bytes, 4);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, java.util.Arrays.copyOfRange(bytes, 4, 12));

        codec.writeShort((short) -300, bytes, 0);
        assertEquals(-300, codec.readShort(bytes, 0));
        assertEquals((char) (-300 & 0xFFFF), codec.readChar(bytes, 0));
        codec.writeFloat(0.125f, bytes, 0);
        assertEquals(0.125f, codec.readFloat(bytes, 0), 0.0f);
        codec.writeBoolean(true, bytes, 0);
        assertTrue(codec.readBoolean(bytes, 0));
    }
}
