package com.elrorio.inet.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import org.junit.Test;

public class DataReader2RulesTest {

    private static final class Tracked extends ByteArrayInputStream {
        boolean closed;

        Tracked(byte[] data) {
            super(data);
        }

        public void close() {
            closed = true;
        }
    }

    @Test
    public void readsLinesWithoutCarriageReturnsAndSkipsEmptyOnes() throws IOException {
        DataReader2 reader = new DataReader2("\r\n\nUSER ann\r\nPASS x\n".getBytes("US-ASCII"));
        assertEquals("USER ann", reader.readLine());
        assertEquals("PASS x", reader.readLine());
        try {
            reader.readLine();
            fail("the end of the data is not a line");
        } catch (EOFException expected) {
        }
    }

    @Test
    public void closesTheInputOnlyWhenItOwnsItAndAZeroFlagMeansNoMore() throws IOException {
        Tracked owned = new Tracked(new byte[] {0, 1, 2, 3});
        DataReader2 reader = new DataReader2(owned, true);
        assertFalse(reader.hasMore());
        byte[] rest = new byte[3];
        reader.readFully(rest);
        assertArrayEquals(new byte[] {1, 2, 3}, rest);
        reader.close();
        assertTrue(owned.closed);

        Tracked borrowed = new Tracked(new byte[0]);
        new DataReader2(borrowed, false).close();
        assertFalse(borrowed.closed);
    }
}
