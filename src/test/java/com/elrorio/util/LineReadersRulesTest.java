package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LineReadersRulesTest {

    private static String line(InputStream in) throws Exception {
        PrintStream original = System.out;
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
        try {
            char[] line = LineReaders.readLine(in, "");
            return line == null ? null : new String(line);
        } finally {
            System.setOut(original);
        }
    }

    private static InputStream ascii(String text) throws Exception {
        return new ByteArrayInputStream(text.getBytes("US-ASCII"));
    }

    @Test
    public void aLoneCarriageReturnStaysInTheLineAndLongLinesAreReadWhole() throws Exception {
        InputStream in = ascii("a\rb\r");
        assertEquals("a\rb", line(in));
        assertNull(line(in));

        StringBuilder longLine = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longLine.append((char) ('a' + i % 26));
        }
        InputStream two = ascii(longLine + "\nnext");
        assertEquals(longLine.toString(), line(two));
        assertEquals("next", line(two));
        assertNull(line(ascii("")));
    }
}
