package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import org.junit.Test;

public class LineReaderTest {

    private static LineReader reader(String text) {
        return new LineReader(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    public void splitsOnCrLfKeepsALoneCrAndEndsWithAnUnterminatedLine() throws IOException {
        LineReader reader = reader("a\r\nx\ry\r\nlast");

        assertEquals("a", reader.readLine("US-ASCII"));
        assertTrue(reader.hasDelimiter());
        assertEquals("x\ry", reader.readLine("US-ASCII"));
        assertEquals("last", reader.readLine("US-ASCII"));
        assertFalse(reader.hasDelimiter());
        assertNull(reader.readLine("US-ASCII"));
    }

    @Test
    public void usesTheGivenDelimiter() throws IOException {
        LineReader reader = new LineReader(new ByteArrayInputStream("one;two;".getBytes()), new char[] {';'});

        assertEquals("one", reader.readLine(null));
        assertEquals("two", reader.readLine(null));
    }
}
