package com.elrorio.inet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class QuotedPrintableTest {

    private final QuotedPrintable codec = new QuotedPrintable();

    @Test
    public void escapesEqualsUnsafeAndHighCharactersAndATrailingSpaceBeforeALineEnd() {
        byte[] text = "a=b@c \r\n\u00e9".getBytes(StandardCharsets.ISO_8859_1);
        assertEquals("a=3Db=40c=20\r\n=E9", new String(codec.encode(text)));
    }

    @Test
    public void breaksLongLinesWithASoftBreakThatDecodingRemoves() throws Exception {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            line.append((char) ('a' + i % 26));
        }
        char[] encoded = codec.encode(line.toString().getBytes(StandardCharsets.US_ASCII));
        assertTrue(new String(encoded).contains("=\r\n"));
        assertEquals(line.toString(), new String(codec.decode(encoded), StandardCharsets.US_ASCII));

        assertArrayEquals("x=y~".getBytes(StandardCharsets.US_ASCII), codec.decode("x=3Dy=7E".toCharArray()));
    }
}
