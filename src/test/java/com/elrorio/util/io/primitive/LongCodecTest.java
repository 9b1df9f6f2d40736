package com.elrorio.util.io.primitive;

import static org.junit.Assert.assertArrayEquals;

import com.elrorio.util.Endianness;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class LongCodecTest {

    private static final long VALUE = 0x0102030405060788L;

    /** A long goes on the wire as eight bytes, most significant first for big-endian and last for little-endian. */
    @Test
    public void writesEightBytesInTheChosenOrder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LongCodec.writeBigEndianValue(VALUE, out);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, (byte) 0x88}, out.toByteArray());
        out.reset();
        LongCodec.writeLittleEndianValue(VALUE, out);
        assertArrayEquals(new byte[] {(byte) 0x88, 7, 6, 5, 4, 3, 2, 1}, out.toByteArray());
        out.reset();
        new LongCodec(Endianness.BIG_ENDIAN).write(-2L, out);
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1, -1, -2}, out.toByteArray());
    }
}
