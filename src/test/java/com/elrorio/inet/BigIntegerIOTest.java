package com.elrorio.inet;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.junit.Test;

public class BigIntegerIOTest {

    private static byte[] write(long value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BigIntegerIO.writeBigInteger(BigInteger.valueOf(value), out);
        return out.toByteArray();
    }

    @Test
    public void writesALengthPrefixedTwosComplementValue() throws IOException {
        assertArrayEquals(new byte[] {0, 0, 0, 2, 0x12, 0x34}, write(0x1234));
        // a sign byte is kept where the top bit is set, negatives are two's complement
        assertArrayEquals(new byte[] {0, 0, 0, 2, 0, (byte) 0x80}, write(128));
        assertArrayEquals(new byte[] {0, 0, 0, 2, (byte) 0xff, 0x7f}, write(-129));
        // zero is sent as an empty value
        assertArrayEquals(new byte[] {0, 0, 0, 0}, write(0));
    }
}
