package com.elrorio.inet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;

import org.junit.Test;

public class InputStreamByteSourceTest {

    /** Hands out at most one byte per read call. */
    private static InputStream trickle(byte[] data) {
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
    }

    @Test
    public void keepsReadingUntilTheBufferIsFullOrTheStreamEnds() throws Exception {
        InputStreamByteSource source = new InputStreamByteSource(trickle(new byte[] {1, 2, 3, 4, 5}));

        byte[] buffer = new byte[3];
        assertEquals(3, source.read(buffer));
        assertArrayEquals(new byte[] {1, 2, 3}, buffer);

        buffer = new byte[4];
        assertEquals(2, source.read(buffer));
        assertArrayEquals(new byte[] {4, 5, 0, 0}, buffer);
        assertEquals(0, source.read(buffer));
    }
}
