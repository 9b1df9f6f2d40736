package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DelimitedReaderTest {

    @Test
    public void readsCrLfLinesAndKeepsALoneCarriageReturn() throws Exception {
        DelimitedReader reader = new DelimitedReader(
                new ByteArrayInputStream("one\r\ntwo\r\r\nthree".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("one", reader.readLine());
        assertTrue(reader.isMatched());
        assertEquals("two\r", reader.readLine());
        assertEquals("three", reader.readLine());
        assertFalse(reader.isMatched());
        assertNull(reader.readLine());
    }

    @Test
    public void readsUpToAnOwnDelimiterInTheGivenCharset() throws Exception {
        DelimitedReader reader = new DelimitedReader(
                new ByteArrayInputStream("gr\u00fc\u00dfe::end".getBytes(StandardCharsets.UTF_8)), new char[] {':', ':'});
        assertEquals("gr\u00fc\u00dfe", reader.readUntil("UTF-8"));
        assertEquals("end", reader.readUntil("UTF-8"));
    }
}
