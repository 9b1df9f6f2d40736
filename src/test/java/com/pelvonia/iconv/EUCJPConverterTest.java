package com.pelvonia.iconv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;

import org.junit.Test;

public class EUCJPConverterTest {

    @Test
    public void roundTripsJis0208KanaOfSs2AndJis0212OfSs3LikeTheJdk() {
        // kanji and hiragana (JIS X 0208), half-width katakana (SS2), a JIS X 0212 kanji (SS3)
        String text = "\u65e5\u672c\u8a9e\u3067\u3059 ABC \uff76\uff85 \u4e02";
        byte[] euc = text.getBytes(Charset.forName("EUC-JP"));
        assertArrayEquals(euc, ConverterUtil.ucs2mbs(text, "EUC-JP"));
        assertEquals(text, ConverterUtil.mbs2ucs(euc, "euc_jp"));
        assertArrayEquals(new byte[] {(byte) 0xb0, (byte) 0xa1, (byte) 0x8f, (byte) 0xb0, (byte) 0xa1},
                ConverterUtil.ucs2mbs("\u4e9c\u4e02", "eucjp"));
    }

    @Test
    public void refusesAnUnmappableCharacterAndABrokenShiftSequence() {
        assertNull(ConverterUtil.ucs2mbs("a\u0e01b", "EUC-JP"));
        // SS2 must be followed by a byte of 0xA1-0xDF, SS3 by two high bytes
        assertEquals("", ConverterUtil.mbs2ucs(new byte[] {'a', (byte) 0x8e, 'b'}, "EUC-JP"));
        assertEquals("", ConverterUtil.mbs2ucs(new byte[] {'a', (byte) 0x8f, 'b', 'c'}, "EUC-JP"));
    }

    /** What the encoder writes behind SS2 its own decoder reads back, so no Roman half of JIS X 0201 goes there. */
    @Test
    public void whatIsWrittenBehindSs2ReadsBack() {
        for (String text : new String[] {"\u00a5", "\u203e"}) {
            byte[] euc = ConverterUtil.ucs2mbs(text, "EUC-JP");
            if (euc != null) {
                assertEquals(text, ConverterUtil.mbs2ucs(euc, "EUC-JP"));
            }
        }
    }
}
