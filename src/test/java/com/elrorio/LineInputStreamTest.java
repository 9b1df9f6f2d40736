package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LineInputStreamTest {

    private static LineInputStream stream(String text, char... delimiter) {
        ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
        return delimiter.length == 0 ? new LineInputStream(in) : new LineInputStream(in, delimiter);
    }

    @Test
    public void readsCrLfLinesKeepingLoneCarriageReturns() throws Exception {
        LineInputStream in = stream("a\rb\r\nx\r\r\ny\r\nlast");
        assertEquals("a\rb", in.readLine("US-ASCII"));
        assertTrue(in.isDelimiterFound());
        assertEquals("x\r", in.readLine());
        assertEquals("y", in.readLine());
        assertEquals("last", in.readLine());
        assertFalse(in.isDelimiterFound());
        assertNull(in.readLine());
    }

    @Test
    public void splitsOnAGivenDelimiter() throws Exception {
        LineInputStream in = stream("k1;;k;2;;", ';', ';');
        assertEquals("k1", in.readLine());
        assertEquals("k;2", in.readLine());
        assertTrue(in.isDelimiterFound());
    }
}
