package com.pelvonia.iconv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;

import org.junit.Test;

public class ConverterUtilExTest {

    @Test
    public void convertsBetweenUnicodeAndANamedEncodingIncludingAWindow() {
        String japanese = "\u65e5\u672c\u8a9e";
        byte[] sjis = japanese.getBytes(Charset.forName("Shift_JIS"));
        assertArrayEquals(sjis, ConverterUtilEx.ucs2mbs(japanese, "Shift_JIS"));
        assertEquals(japanese, ConverterUtilEx.mbs2ucs(sjis, "Shift_JIS"));
        assertEquals("\u672c", ConverterUtilEx.mbs2ucs(sjis, 2, 2, "Shift_JIS"));
        assertEquals(japanese, ConverterUtilEx.mbs2ucs(sjis, 0, -1, "Shift_JIS"));
        assertEquals("abc", ConverterUtilEx.mbs2ucs("abc".getBytes(), 0, -1, ""));
    }

    @Test
    public void anUnknownEncodingGivesEmptyResultsAndIsNotSupported() {
        assertEquals("", ConverterUtilEx.mbs2ucs(new byte[] {'a'}, "NO-SUCH-CODEPAGE"));
        assertEquals(0, ConverterUtilEx.ucs2mbs("abc", "NO-SUCH-CODEPAGE").length);
        assertFalse(ConverterUtilEx.isSupported("NO-SUCH-CODEPAGE"));
        assertTrue(ConverterUtilEx.isSupported("EUC-JP"));
    }
}
