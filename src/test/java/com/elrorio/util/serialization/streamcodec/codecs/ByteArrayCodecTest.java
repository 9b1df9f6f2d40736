package com.elrorio.util.serialization.streamcodec.codecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import com.elrorio.util.serialization.streamcodec.Codec;

import org.junit.Test;

public class ByteArrayCodecTest {

    @Test
    public void dataShorterThanTheFieldIsNotWritten() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new ByteArrayCodec(4).encode(new byte[] {1, 2, 3}, out);
            fail("three bytes written into a four-byte field");
        } catch (Codec.EncodingException expected) {
        }
        assertEquals(0, out.size());
    }
}
