package com.elrorio.inet.ssh.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import org.junit.Test;

public class SshMpintTest {

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** The examples of RFC 4251 section 5. */
    @Test
    public void encodesTheRfc4251ExamplesAndReadsThemBack() throws Exception {
        assertArrayEquals(bytes(0, 0, 0, 0), new SshMpint(BigInteger.ZERO).toByteArray());
        assertArrayEquals(bytes(0, 0, 0, 8, 0x09, 0xa3, 0x78, 0xf9, 0xb2, 0xe3, 0x32, 0xa7),
                new SshMpint(new BigInteger("9a378f9b2e332a7", 16)).toByteArray());
        assertArrayEquals(bytes(0, 0, 0, 2, 0x00, 0x80), new SshMpint(BigInteger.valueOf(0x80)).toByteArray());
        assertArrayEquals(bytes(0, 0, 0, 2, 0xed, 0xcc), new SshMpint(BigInteger.valueOf(-0x1234)).toByteArray());
        byte[] negative = bytes(0, 0, 0, 5, 0xff, 0x21, 0x52, 0x41, 0x11);
        assertArrayEquals(negative, new SshMpint(new BigInteger("-deadbeef", 16)).toByteArray());

        assertEquals(new BigInteger("-deadbeef", 16), new SshMpint(bytes(9, 9, 0, 0, 0, 5, 0xff, 0x21, 0x52, 0x41, 0x11), 2).getValue());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshMpint.writeBigIntegerTo(BigInteger.ZERO, out);
        SshMpint.writeBigIntegerTo(BigInteger.valueOf(0x80), out);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(BigInteger.ZERO, SshMpint.readBigIntegerFrom(in));
        assertEquals(BigInteger.valueOf(0x80), SshMpint.readBigIntegerFrom(in));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesALengthBeyondTheBuffer() {
        new SshMpint(bytes(0, 0, 0, 9, 1, 2), 0);
    }
}
