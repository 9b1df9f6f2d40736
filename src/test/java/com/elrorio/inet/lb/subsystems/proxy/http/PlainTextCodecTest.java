package com.elrorio.inet.lb.subsystems.proxy.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class PlainTextCodecTest {

    private static InputStream trickle(byte[] data) {
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 2));
            }
        };
    }

    @Test
    public void readChunkFillsTheChunkAcrossShortReadsAndStopsAtEnd() throws Exception {
        PlainTextCodec codec = new PlainTextCodec();
        InputStream in = trickle(new byte[] {1, 2, 3, 4, 5, 6, 7});
        byte[] chunk = new byte[5];

        assertEquals(5, codec.readChunk(in, chunk));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, chunk);
        assertEquals(2, codec.readChunk(in, chunk));
        assertEquals(7, chunk[1]);
        assertEquals(0, codec.readChunk(in, chunk));
    }
}
