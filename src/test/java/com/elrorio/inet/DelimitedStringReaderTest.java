package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class DelimitedStringReaderTest {

    private static String read(String delimiter, String input) throws Exception {
        return new DelimitedStringReader(delimiter).readUntilDelimiter(
                new ByteArrayInputStream(input.getBytes("US-ASCII")));
    }

    @Test
    public void readsAMessageUpToItsDelimiter() throws Exception {
        assertEquals("220 ready", read("\r\n", "220 ready\r\n331 next\r\n"));
        assertEquals("a\rb", read("\r\n", "a\rb\r\n"));
        assertEquals("key=value", read("||", "key=value||"));
        // the stream ends before any delimiter: all that came is the message
        assertEquals("partial", read("\r\n", "partial"));
        assertEquals("", read("\n", "\n"));
    }
}
