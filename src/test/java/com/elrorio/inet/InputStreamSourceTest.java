package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

public class InputStreamSourceTest {

    @Test
    public void fillsTheBufferAcrossShortReadsUntilTheStreamEnds() throws Exception {
        // hands out one byte per read call
        InputStream trickle = new FilterInputStream(new ByteArrayInputStream("abcdef".getBytes("US-ASCII"))) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        InputStreamSource source = new InputStreamSource(trickle);
        byte[] data = new byte[4];
        assertEquals(4, source.read(data));
        assertEquals("abcd", new String(data, "US-ASCII"));
        assertEquals(2, source.read(data));
        assertEquals("ef", new String(data, 0, 2, "US-ASCII"));
        assertEquals(0, source.read(data));
    }
}
