package com.elrorio.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class CombinedInputStreamTest {

    private static class Part extends ByteArrayInputStream {
        boolean closed;

        Part(String text) {
            super(text.getBytes());
        }

        @Override
        public void close() throws IOException {
            closed = true;
        }
    }

    @Test
    public void readsThePartsOneAfterAnotherAndClosesEachWhenDone() throws Exception {
        Part first = new Part("ab");
        Part empty = new Part("");
        Part last = new Part("cd");
        InputStream in = new CombinedInputStream(true, first, empty, last);
        byte[] buf = new byte[10];
        assertEquals(2, in.read(buf, 0, 10));
        assertEquals('c', in.read());
        assertTrue(first.closed);
        assertTrue(empty.closed);
        assertFalse(last.closed);
        assertEquals(1, in.read(buf, 0, 10));
        assertEquals('d', buf[0]);
        assertEquals(-1, in.read());
        assertTrue(last.closed);

        Part kept = new Part("x");
        InputStream keeping = new CombinedInputStream(false, kept);
        keeping.close();
        assertFalse(kept.closed);
        assertEquals(-1, keeping.read());
    }
}
