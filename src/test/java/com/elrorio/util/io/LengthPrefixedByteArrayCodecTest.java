package com.elrorio.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.Test;

public class LengthPrefixedByteArrayCodecTest {

    @Test
    public void prefixesTheSliceWithItsLengthInEitherByteOrder() throws Exception {
        byte[] data = {9, 8, 7, 6, 5};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LengthPrefixedByteArrayCodec.writeBytes(data, 1, 3, out);
        LengthPrefixedByteArrayCodec.writeBytesLittleEndian(data, out);
        assertArrayEquals(new byte[] {0, 0, 0, 3, 8, 7, 6, 5, 0, 0, 0, 9, 8, 7, 6, 5}, out.toByteArray());

        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertArrayEquals(new byte[] {8, 7, 6}, LengthPrefixedByteArrayCodec.readBytes(in));
        assertArrayEquals(data, LengthPrefixedByteArrayCodec.readBytesLittleEndian(in));
        assertEquals(-1, in.read());
    }

    @Test
    public void failsWhenTheBodyIsShorterThanItsPrefix() throws Exception {
        try {
            LengthPrefixedByteArrayCodec.readBytes(new ByteArrayInputStream(new byte[] {0, 0, 0, 4, 1, 2}));
            fail();
        } catch (EOFException expected) {
        }
    }
}
