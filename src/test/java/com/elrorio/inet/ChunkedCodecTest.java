package com.elrorio.inet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ChunkedCodecTest {

    @Test
    public void writesAFrameAsChunksOf63WithTheFinalFlagOnTheLastHeader() throws Exception {
        byte[] payload = new byte[100];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (i + 1);
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        ChunkedCodec.writeFrame(payload, 0, payload.length, true, frame);
        byte[] framed = frame.toByteArray();
        assertEquals(102, framed.length);
        assertEquals(63, framed[0]);
        assertEquals(1, framed[1]);
        assertEquals(63, framed[63]);
        assertEquals(0x80 | 37, framed[64] & 0xFF);
        assertEquals(64, framed[65]);
        assertEquals(100, framed[101]);

        // a part of an array, not final: one header with the length only
        frame.reset();
        ChunkedCodec.writeFrame(new byte[] {9, 8, 7}, 1, 2, false, frame);
        assertArrayEquals(new byte[] {2, 8, 7}, frame.toByteArray());
    }
}
