package com.elrorio.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.Test;

public class IntegerCodecTest {

    @Test
    public void writesAndReadsBothByteOrdersOnStreams() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntegerCodec.writeIntBigEndian(0x01020304, out);
        IntegerCodec.writeIntLittleEndian(0x01020304, out);
        IntegerCodec.writeIntBigEndian(-2, out);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 4, 3, 2, 1, -1, -1, -1, -2}, out.toByteArray());

        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(0x01020304, IntegerCodec.readIntBigEndian(in));
        assertEquals(0x01020304, IntegerCodec.readIntLittleEndian(in));
        assertEquals(-2, IntegerCodec.readIntBigEndian(in));
    }

    @Test
    public void failsOnAStreamThatEndsInsideTheInt() throws Exception {
        try {
            IntegerCodec.readIntBigEndian(new ByteArrayInputStream(new byte[] {1, 2, 3}));
            fail();
        } catch (EOFException expected) {
        }
    }
}
