package com.elrorio.util.serialization.codecs;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class Int32CodecTest {

    @Test
    public void writesFourBytesInTheChosenOrder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Int32Codec bigEndian = new Int32Codec();
        assertFalse(bigEndian.isLittleEndian());
        assertSame(bigEndian, bigEndian.write(0x01020304, out));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, out.toByteArray());

        out.reset();
        Int32Codec littleEndian = new Int32Codec(true);
        assertTrue(littleEndian.isLittleEndian());
        littleEndian.write(0x01020304, out);
        littleEndian.write(-2, out);
        assertArrayEquals(new byte[]{4, 3, 2, 1, (byte) 0xfe, (byte) 0xff, (byte) 0xff, (byte) 0xff}, out.toByteArray());
    }
}
