package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ByteBufferTokenizerTest {

    private static ByteBuffer buffer(String text) {
        ByteBuffer buffer = new ByteBuffer();
        buffer.append(text.getBytes(StandardCharsets.US_ASCII));
        return buffer;
    }

    private static List<String> tokens(ByteBufferTokenizer tokenizer) {
        List<String> tokens = new ArrayList<>();
        while (tokenizer.hasMoreElements()) {
            tokens.add(new String(tokenizer.nextToken().toByteArray(), StandardCharsets.US_ASCII));
        }
        return tokens;
    }

    @Test
    public void splitsOnWhitespaceSkippingEmptyTokensAndCountsWithoutConsuming() {
        ByteBufferTokenizer tokenizer = new ByteBufferTokenizer(buffer("RETR  file.txt\r\nNOOP"));
        assertEquals(3, tokenizer.countTokens());
        assertEquals(0, tokenizer.getPosition());
        assertEquals(Arrays.asList("RETR", "file.txt", "NOOP"), tokens(tokenizer));
        assertFalse(tokenizer.hasMoreElements());
    }

    @Test
    public void splitsOnAWholeDelimiterSequenceKeepingEmptyTokens() {
        ByteBufferTokenizer tokenizer = new ByteBufferTokenizer(buffer("a\r\n\r\nb\rc\r\nd"),
                "\r\n".getBytes(StandardCharsets.US_ASCII), true, false);
        assertEquals(Arrays.asList("a", "", "b\rc", "d"), tokens(tokenizer));
    }

    @Test
    public void aTabSplitsWordsByDefault() {
        assertEquals(Arrays.asList("USER", "anonymous"), tokens(new ByteBufferTokenizer(buffer("USER\tanonymous"))));
    }

    @Test
    public void countsEmptyTokensItWouldHandOut() {
        ByteBufferTokenizer tokenizer = new ByteBufferTokenizer(buffer("a,,b"),
                ",".getBytes(StandardCharsets.US_ASCII), false, false);
        assertEquals(3, tokenizer.countTokens());
        assertEquals(Arrays.asList("a", "", "b"), tokens(tokenizer));
    }
}
