package com.elrorio.inet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class LineReaderTest {

    @Test
    public void splitsOnAMultiCharSeparatorAndReturnsAnUnterminatedLastLine() throws Exception {
        LineReader reader = new LineReader(new ByteArrayInputStream("220 ready\r\n\r\nhalf\rline\r\ntail".getBytes()), "\r\n");
        assertEquals("220 ready", reader.readLine());
        assertTrue(reader.hasDelimiter());
        assertEquals("", reader.readLine());
        assertEquals("half\rline", reader.readLine());
        assertEquals("tail", reader.readLine());
        assertFalse(reader.hasDelimiter());
        assertEquals(4, reader.getLineNumber());
        assertNull(reader.readLine());
        assertEquals(4, reader.getLineNumber());
    }
}
