package com.elrorio.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class BufferedInputStreamRulesTest {

    private static byte[] bytes(int n) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    /** Counts the calls that reach the wrapped stream. */
    private static class Source extends ByteArrayInputStream {
        int reads;
        int skips;
        int closes;

        Source(byte[] data) {
            super(data);
        }

        public synchronized int read(byte[] b, int off, int len) {
            reads++;
            return super.read(b, off, len);
        }

        public synchronized long skip(long n) {
            skips++;
            return super.skip(n);
        }

        public void close() throws IOException {
            closes++;
        }
    }

    @Test
    public void largeReadsAndSkipsWithoutAMarkGoStraightToTheSource() throws IOException {
        Source source = new Source(bytes(40));
        BufferedInputStream in = new BufferedInputStream(source, 4);
        byte[] big = new byte[10];
        assertEquals(0, in.read(big, 0, 0));
        assertEquals(10, in.read(big, 0, 10));
        assertArrayEquals(bytes(10), big);
        assertEquals(1, source.reads);

        assertEquals(0, in.skip(0));
        assertEquals(5, in.skip(5));
        assertEquals(1, source.skips);
        assertEquals(15, in.read());
        // the next byte comes from the buffer filled by that read
        assertEquals(2, in.skip(2));
        assertEquals(1, source.skips);
        assertEquals(18, in.read());
    }

    @Test
    public void aMarkedStreamSkipsThroughItsBufferSoResetCanReturn() throws IOException {
        Source source = new Source(bytes(6));
        BufferedInputStream in = new BufferedInputStream(source, 4);
        in.mark(16);
        assertEquals(4, in.skip(10));
        assertEquals(0, source.skips);
        in.reset();
        assertEquals(0, in.read());
        assertEquals(3, in.skip(3));
        assertEquals(2, in.skip(10));
        assertEquals(0, in.skip(1));
        assertEquals(-1, in.read());
    }

    @Test
    public void closesTheSourceOnceAndCapsAvailable() throws IOException {
        Source source = new Source(bytes(1));
        BufferedInputStream in = new BufferedInputStream(source);
        in.close();
        in.close();
        assertEquals(1, source.closes);

        InputStream endless = new InputStream() {
            public int read() {
                return 1;
            }

            public int available() {
                return Integer.MAX_VALUE;
            }
        };
        BufferedInputStream buffered = new BufferedInputStream(endless, 4);
        assertEquals(1, buffered.read());
        assertEquals(Integer.MAX_VALUE, buffered.available());
    }
}
