package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteTokenizerTest {

    private static ByteArrayBuilder bytes(String s) {
        return new ByteArrayBuilder(s.getBytes(StandardCharsets.US_ASCII));
    }

    private static String next(ByteTokenizer tokenizer) {
        return tokenizer.nextToken().decode(StandardCharsets.US_ASCII);
    }

    @Test
    public void splitsAtAnyDelimiterByteAndSkipsEmptyTokensByDefault() {
        ByteTokenizer tokenizer = new ByteTokenizer(bytes("a,,b;c;"), new byte[] {',', ';'});
        assertEquals(3, tokenizer.countTokens());
        assertEquals("a", next(tokenizer));
        assertEquals("b", next(tokenizer));
        assertEquals("c", ((ByteArrayBuilder) tokenizer.nextElement()).decode(StandardCharsets.US_ASCII));
        assertFalse(tokenizer.hasMoreElements());

        ByteTokenizer keepEmpty = new ByteTokenizer(bytes("a,,b"), new byte[] {','}, false, false);
        assertEquals("a", next(keepEmpty));
        assertEquals("", next(keepEmpty));
        assertEquals("b", next(keepEmpty));
        assertFalse(keepEmpty.hasMoreElements());
    }

    @Test
    public void inSequenceModeSplitsOnlyAtTheWholeDelimiter() {
        ByteTokenizer tokenizer = new ByteTokenizer(bytes("one\r\ntwo\rx\r\nthree"), new byte[] {'\r', '\n'}, true);
        assertEquals("one", next(tokenizer));
        assertEquals(5, tokenizer.getPosition());
        assertEquals("two\rx", next(tokenizer));
        assertEquals("three", next(tokenizer));
        assertFalse(tokenizer.hasMoreElements());
    }
}
