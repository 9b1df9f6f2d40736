package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class SharedPrintStreamTest {

    @Test
    public void closesTheStreamWhenTheLastHolderReleasesIt() {
        final boolean[] closed = {false};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        PrintStream stream = new PrintStream(bytes, true);

        SharedPrintStream first = SharedPrintStream.acquire(stream);
        SharedPrintStream second = SharedPrintStream.acquire(stream);
        assertSame(first, second);

        first.println("a");
        first.close();
        assertFalse(second.isClosed());
        assertFalse(closed[0]);
        second.println("b");

        second.close();
        assertTrue(second.isClosed());
        assertTrue(closed[0]);
        second.println("c"); // ignored once closed
        assertEquals("a" + System.lineSeparator() + "b" + System.lineSeparator(), bytes.toString());
    }

    @Test
    public void neverClosesStandardOutput() {
        SharedPrintStream out = SharedPrintStream.acquire(System.out);
        assertSame(out, SharedPrintStream.acquire(System.out));
        out.close();
        out.close();
        assertFalse(out.isClosed());
        assertSame(System.out, out.getStream());
    }
}
