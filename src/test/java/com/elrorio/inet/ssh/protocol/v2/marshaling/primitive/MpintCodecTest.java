package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import org.junit.Test;

public class MpintCodecTest {

    private static byte[] write(BigInteger value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MpintCodec.writeValue(value, out);
        return out.toByteArray();
    }

    @Test
    public void writesRfc4251Mpints() throws Exception {
        // the examples of RFC 4251 section 5
        assertArrayEquals(new byte[] {0, 0, 0, 0}, write(BigInteger.ZERO));
        assertArrayEquals(new byte[] {0, 0, 0, 2, 0, (byte) 0x80}, write(BigInteger.valueOf(0x80)));
        assertArrayEquals(new byte[] {0, 0, 0, 2, (byte) 0xED, (byte) 0xCC}, write(BigInteger.valueOf(-0x1234)));
    }
}
