package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LineReaderRulesTest {

    @Test
    public void aBrokenDelimiterStartsAgainAtTheByteThatBrokeIt() throws Exception {
        LineReader reader = new LineReader(new ByteArrayInputStream(
                "a\r\r\nb".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("a\r", reader.readLine("US-ASCII"));
        assertEquals("b", reader.readLine("US-ASCII"));
    }
}
