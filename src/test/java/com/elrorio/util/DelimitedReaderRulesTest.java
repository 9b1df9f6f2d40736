package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DelimitedReaderRulesTest {

    @Test
    public void aPartlyMatchedDelimiterStaysInTheText() throws Exception {
        DelimitedReader reader = new DelimitedReader(
                new ByteArrayInputStream("a:b::c".getBytes(StandardCharsets.US_ASCII)), new char[] {':', ':'});
        assertEquals("a:b", reader.readUntil("US-ASCII"));
        assertTrue(reader.isMatched());
        assertEquals("c", reader.readUntil("US-ASCII"));
    }
}
