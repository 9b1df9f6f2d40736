package com.pelvonia.iconv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;

import org.junit.Test;

public class ConverterUtilRulesTest {

    @Test
    public void onlyThePartFromTheOffsetIsConvertedAndMinusOneRunsToTheEnd() {
        byte[] euc = "A\ud55cB".getBytes(Charset.forName("EUC-KR"));
        assertEquals("\ud55c", ConverterUtil.mbs2ucs(euc, 1, 2, "EUC-KR"));
        assertEquals("\ud55cB", ConverterUtil.mbs2ucs(euc, 1, -1, "EUC-KR"));
        // Without an encoding the platform charset is used.
        assertEquals("bc", ConverterUtil.mbs2ucs("abc".getBytes(), 1, -1, null));
        assertEquals("abc", ConverterUtil.mbs2ucs("abc".getBytes(), ""));
        assertArrayEquals("abc".getBytes(), ConverterUtil.ucs2mbs("abc", ""));
    }

    @Test
    public void aCharacterTheCodePageCannotHoldSpoilsTheWholeResult() {
        assertNull(ConverterUtil.ucs2mbs("a\u4e2d", "CP437"));
        assertNull(ConverterUtil.ucs2mbs("a\u0e01", "EUC-KR"));
        // A lead byte followed by a byte that cannot follow it is malformed.
        assertEquals("", ConverterUtil.mbs2ucs(new byte[] {'a', (byte) 0xb0, (byte) 0x20}, "EUC-KR"));
    }
}
