package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class DelimitedInputStreamTest {

    private static DelimitedInputStream stream(String text, char... delimiter) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes("UTF-8"));
        return delimiter.length == 0 ? new DelimitedInputStream(in) : new DelimitedInputStream(in, delimiter);
    }

    @Test
    public void splitsAtCrLfAndReportsWhetherTheDelimiterWasSeen() throws IOException {
        DelimitedInputStream in = stream("one\r\nt\rw\r\r\nlast");
        assertEquals("one", in.readStringUntilDelimiter());
        assertTrue(in.isDelimiterFound());
        // a lone CR, and a CR right before CRLF, stay in the text
        assertEquals("t\rw\r", in.readStringUntilDelimiter());
        assertTrue(in.isDelimiterFound());
        assertEquals("last", in.readStringUntilDelimiter());
        assertFalse(in.isDelimiterFound());
        assertNull(in.readStringUntilDelimiter());
    }

    @Test
    public void usesACustomDelimiterAndCharset() throws IOException {
        DelimitedInputStream in = stream("a|b||\u00e9t\u00e9||", '|', '|');
        assertEquals("a|b", in.readString("UTF-8"));
        assertEquals("\u00e9t\u00e9", in.readString("UTF-8"));
        assertTrue(in.isDelimiterFound());
    }
}
