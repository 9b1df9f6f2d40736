package com.elrorio.inet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class QuotedPrintableRulesTest {

    private final QuotedPrintable codec = new QuotedPrintable();

    private String encode(String text) {
        return new String(codec.encode(text.getBytes(StandardCharsets.ISO_8859_1)));
    }

    private String decode(String text) throws Exception {
        return new String(codec.decode(text.toCharArray()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void onlyCrLfIsALineBreakAndATabBeforeItIsEscaped() {
        assertEquals("a=09\r\nb", encode("a\t\r\nb"));
        assertEquals("a=0Db=0Ac", encode("a\rb\nc"));
        assertEquals("=0D", encode("\r"));
        assertEquals("a\tb", encode("a\tb"));
        assertEquals("", encode(""));
    }

    @Test
    public void binaryDataSurvivesARoundTrip() throws Exception {
        byte[] data = new byte[600];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 2 == 0 ? 0xff - i % 13 : ' ' + i % 90);
        }
        data[100] = '\r';
        data[300] = '\n';
        assertArrayEquals(data, codec.decode(codec.encode(data)));
    }

    @Test
    public void hardBreaksBecomeTheLineSeparatorAndDropTrailingBlanks() throws Exception {
        String eol = System.getProperty("line.separator", "\n");
        assertEquals("ab" + eol + "cd" + eol + "x" + eol + "y", decode("ab \t\r\ncd\rx  \ny"));
        // an escaped blank is data and is kept
        assertEquals("a " + eol, decode("a=20\r\n"));
    }

    @Test
    public void softBreaksVanishAndMalformedEscapesDegradeGently() throws Exception {
        assertEquals("abcdef", decode("ab=\ncd=\ref"));
        assertEquals("G1x", decode("=G1x"));
        assertEquals("ab", decode("ab=4"));
    }

    @Test
    public void aLoneLineBreakBecomesATwoCharSeparator() throws Exception {
        String saved = System.getProperty("line.separator");
        System.setProperty("line.separator", "\r\n");
        try {
            assertEquals("\r\n", decode("\n"));
        } finally {
            System.setProperty("line.separator", saved);
        }
    }
}
