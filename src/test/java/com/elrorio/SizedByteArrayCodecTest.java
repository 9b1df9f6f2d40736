package com.elrorio;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SizedByteArrayCodecTest {

    @Test
    public void writesLengthPrefixInTheRequestedByteOrder() throws Exception {
        ByteArrayOutputStream big = new ByteArrayOutputStream();
        SizedByteArrayCodec.writeBytes(new byte[] {9, 8, 7, 6}, 1, 2, big);
        assertArrayEquals(new byte[] {0, 0, 0, 2, 8, 7}, big.toByteArray());

        ByteArrayOutputStream little = new ByteArrayOutputStream();
        SizedByteArrayCodec.writeBytesLittleEndian(new byte[] {5}, little);
        assertArrayEquals(new byte[] {1, 0, 0, 0, 5}, little.toByteArray());
    }
}
