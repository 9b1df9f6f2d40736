package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.elrorio.ByteArrayBuilder;

public class TokenEnumerationTest {

    private static ByteArrayBuilder bytes(String s) {
        return new ByteArrayBuilder(s.getBytes(StandardCharsets.US_ASCII));
    }

    private static String next(TokenEnumeration tokens) {
        return tokens.nextToken().decode(StandardCharsets.US_ASCII);
    }

    @Test
    public void splitsOnAnyDelimiterByteSkippingEmptyTokens() {
        TokenEnumeration tokens = new TokenEnumeration(bytes("a  b,c"), " ,".getBytes(StandardCharsets.US_ASCII));
        assertEquals(3, tokens.countTokens());
        assertEquals("a", next(tokens));
        assertEquals("b", next(tokens));
        assertEquals("c", next(tokens));
        assertFalse(tokens.hasMoreElements());
    }

    @Test
    public void splitsOnAWholeDelimiterSequenceAndCanKeepEmptyTokens() {
        TokenEnumeration tokens = new TokenEnumeration(bytes("one\r\n\r\ntwo\rx"),
                "\r\n".getBytes(StandardCharsets.US_ASCII), true, false);
        assertEquals("one", next(tokens));
        assertEquals("", next(tokens));
        assertEquals("two\rx", next(tokens));
        assertFalse(tokens.hasMoreElements());
    }

    @Test
    public void aDelimiterSequenceSkipsEmptyTokensByDefaultAndCountingKeepsThePosition() {
        TokenEnumeration tokens = new TokenEnumeration(bytes("k=1&&k=2&k=3"), "&".getBytes(StandardCharsets.US_ASCII), true);
        assertEquals(3, tokens.countTokens());
        assertEquals(0, tokens.getPosition());
        assertEquals("k=1", next(tokens));
        assertEquals("k=2", next(tokens));
        assertEquals("k=3", ((ByteArrayBuilder) tokens.nextElement()).decode(StandardCharsets.US_ASCII));
        assertFalse(tokens.hasMoreElements());
    }
}
