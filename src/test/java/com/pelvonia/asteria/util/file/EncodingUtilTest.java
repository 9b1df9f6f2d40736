package com.pelvonia.asteria.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;

import org.junit.Test;

public class EncodingUtilTest {

    @Test
    public void detectsTheJapaneseEncodingWhenNoneIsGivenAndOtherwiseUsesTheOneGiven() throws Exception {
        String text = "\u65e5\u672c\u8a9e\u306e\u30c6\u30ad\u30b9\u30c8\u3067\u3059";
        assertEquals(text, EncodingUtil.getString(text.getBytes(Charset.forName("Shift_JIS")), null));
        assertEquals(text, EncodingUtil.getString(text.getBytes(Charset.forName("EUC-JP")), null));
        assertEquals(text, EncodingUtil.getString(text.getBytes(Charset.forName("ISO-2022-JP")), null));
        assertEquals("\u00e4", EncodingUtil.getString(new byte[] {(byte) 0xe4}, "ISO-8859-1"));

        assertTrue(EncodingUtil.isAscii("plain text ~\u007f"));
        assertFalse(EncodingUtil.isAscii("caf\u00e9"));
    }
}
