package com.elrorio.util.io.primitive;

import com.elrorio.util.LittleEndianCodec;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;

public class ShortCodecTest {

    @Test
    public void bigAndLittleEndianByteOrders() throws Exception {
        ByteArrayOutputStream big = new ByteArrayOutputStream();
        ShortCodec.writeBigEndianValue((short) 0x81fe, big);
        assertArrayEquals(new byte[]{(byte) 0x81, (byte) 0xfe}, big.toByteArray());

        ByteArrayOutputStream little = new ByteArrayOutputStream();
        ShortCodec.writeLittleEndianValue((short) 0x81fe, little);
        assertArrayEquals(new byte[]{(byte) 0xfe, (byte) 0x81}, little.toByteArray());
    }

    @Test
    public void instanceWritesWithItsConverter() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ShortCodec(LittleEndianCodec.INSTANCE).write((short) 0x0102, out);
        assertArrayEquals(new byte[]{2, 1}, out.toByteArray());
    }
}
