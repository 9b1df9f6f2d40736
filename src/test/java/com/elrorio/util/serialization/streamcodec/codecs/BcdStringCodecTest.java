package com.elrorio.util.serialization.streamcodec.codecs;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class BcdStringCodecTest {

    private static byte[] encode(BcdStringCodec codec, Object value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.encode(value, out);
        return out.toByteArray();
    }

    @Test
    public void packsTwoDigitsPerByteLowNibbleFirstAndPadsWithF() throws Exception {
        BcdStringCodec codec = new BcdStringCodec(3);
        assertArrayEquals(new byte[] {5, 0x21, 0x43, (byte) 0xF5}, encode(codec, "12345"));
        assertArrayEquals(new byte[] {2, 0x09, (byte) 0xFF, (byte) 0xFF}, encode(codec, 90));
        // digits beyond twice the length are dropped and the count says so
        assertArrayEquals(new byte[] {6, 0x21, 0x43, 0x65}, encode(codec, "1234567"));
    }
}
