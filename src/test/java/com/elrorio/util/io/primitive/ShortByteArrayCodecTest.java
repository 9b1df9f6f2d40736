package com.elrorio.util.io.primitive;

import com.elrorio.util.Endianness;
import com.elrorio.util.LittleEndianCodec;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ShortByteArrayCodecTest {

    @Test
    public void lengthPrefixFollowsTheByteOrder() throws Exception {
        byte[] data = {9, 1, 2, 3, 9};
        ByteArrayOutputStream big = new ByteArrayOutputStream();
        ShortByteArrayCodec.writeBigEndianValue(data, 1, 3, big);
        assertArrayEquals(new byte[]{0, 3, 1, 2, 3}, big.toByteArray());

        ByteArrayOutputStream little = new ByteArrayOutputStream();
        ShortByteArrayCodec.writeLittleEndianValue(data, 1, 3, little);
        assertArrayEquals(new byte[]{3, 0, 1, 2, 3}, little.toByteArray());

        ByteArrayOutputStream conv = new ByteArrayOutputStream();
        ShortByteArrayCodec.writeValue(data, 0, 2, Endianness.BIG_ENDIAN, conv);
        assertArrayEquals(new byte[]{0, 2, 9, 1}, conv.toByteArray());
    }

    @Test
    public void acceptsTheLargestUnsignedShortLength() throws Exception {
        byte[] data = new byte[65535];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ShortByteArrayCodec(LittleEndianCodec.INSTANCE).write(data, out);
        assertEquals(65537, out.size());
        assertEquals((byte) 0xff, out.toByteArray()[0]);
        assertEquals((byte) 0xff, out.toByteArray()[1]);
    }

    @Test
    public void rejectsArraysLongerThan65535() throws Exception {
        byte[] tooLong = new byte[65536];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ShortByteArrayCodec.writeValue(tooLong, Endianness.BIG_ENDIAN, out);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            ShortByteArrayCodec.writeBigEndianValue(tooLong, out);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            ShortByteArrayCodec.writeLittleEndianValue(tooLong, out);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(0, out.size());
    }
}
