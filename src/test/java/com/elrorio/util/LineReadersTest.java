package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class LineReadersTest {

    @Test
    public void readsOneLineAndStopsItsProgressPrinter() throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            char[] line = LineReaders.readLine(new ByteArrayInputStream("ab\r\ncd".getBytes("US-ASCII")), ">");
            assertEquals("ab", new String(line));

            Thread.sleep(100);
            int size = printed.size();
            Thread.sleep(200);
            assertEquals(size, printed.size());
        } finally {
            System.setOut(original);
        }
    }
}
