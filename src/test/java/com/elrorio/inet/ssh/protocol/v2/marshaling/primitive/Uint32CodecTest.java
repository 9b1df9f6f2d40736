package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import org.junit.Test;

public class Uint32CodecTest {

    @Test
    public void writesBigEndianAndReadsTheHighRangeAsUnsigned() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Uint32Codec.writeValue(0x01020304, out);
        Uint32Codec.writeValue(0xFFFFFFFEL, out);
        assertArrayEquals(new byte[] {1, 2, 3, 4, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE}, out.toByteArray());

        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(0x01020304, Uint32Codec.readValue(in));
        assertEquals(4294967294L, Uint32Codec.readLongValue(in));
    }

    @Test(expected = EOFException.class)
    public void failsOnATruncatedValue() throws IOException {
        Uint32Codec.readValue(new ByteArrayInputStream(new byte[] {0, 0, 1}));
    }
}
