package com.pelvonia.iconv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;

import org.junit.Test;

public class ConverterUtilTest {

    @Test
    public void convertsToAndFromTheBuiltInCodePagesLikeTheJdk() {
        String korean = "\ud55c\uad6d\uc5b4";
        byte[] euc = korean.getBytes(Charset.forName("EUC-KR"));
        assertArrayEquals(euc, ConverterUtil.ucs2mbs(korean, "EUC-KR"));
        assertEquals(korean, ConverterUtil.mbs2ucs(euc, "euc_kr"));

        byte[] box = {(byte) 0xc9, (byte) 0xcd, (byte) 0xbb};
        assertEquals("\u2554\u2550\u2557", ConverterUtil.mbs2ucs(box, "CP437"));
        assertArrayEquals(box, ConverterUtil.ucs2mbs("\u2554\u2550\u2557", "cp437"));

        String chinese = "\u4e2d\u6587";
        byte[] big5 = chinese.getBytes(Charset.forName("Big5"));
        assertArrayEquals(big5, ConverterUtil.ucs2mbs(chinese, "BIG5"));
        assertEquals(chinese, ConverterUtil.mbs2ucs(big5, "big5"));
    }

    @Test
    public void anUnknownEncodingGivesNothing() {
        assertNull(ConverterUtil.ucs2mbs("abc", "NO-SUCH-CODEPAGE"));
        assertEquals("", ConverterUtil.mbs2ucs(new byte[] {'a'}, "NO-SUCH-CODEPAGE"));
    }
}
