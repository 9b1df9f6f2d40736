package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class SharedStreamTest {

    @Test
    public void closesTheUnderlyingStreamOnlyWhenTheLastUserCloses() {
        final boolean[] closed = {false};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        PrintStream stream = new PrintStream(bytes, true);

        SharedStream first = SharedStream.getInstance(stream);
        SharedStream second = SharedStream.getInstance(stream);
        assertSame(first, second);

        first.write("a");
        first.close();
        assertFalse(second.isClosed());
        assertFalse(closed[0]);

        second.write("b");
        second.close();
        assertTrue(second.isClosed());
        assertTrue(closed[0]);
        second.write("lost");
        assertEquals("a" + System.lineSeparator() + "b" + System.lineSeparator(), bytes.toString());
    }
}
