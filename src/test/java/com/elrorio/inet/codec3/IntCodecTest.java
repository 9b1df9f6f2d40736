package com.elrorio.inet.codec3;

import com.elrorio.inet.messages.ChunkMessage;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;

public class IntCodecTest {

    /** A chunk message travels as its size alone, in four big-endian bytes. */
    @Test
    public void chunkSizeTravelsAsFourBigEndianBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IntCodec().write(new ChunkMessage(0x80010203), out);
        assertArrayEquals(new byte[]{(byte) 0x80, 1, 2, 3}, out.toByteArray());
    }
}
