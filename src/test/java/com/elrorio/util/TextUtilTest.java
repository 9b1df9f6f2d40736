package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilTest {

    @Test
    public void splitsPlainQuotedAndEnclosedText() {
        assertArrayEquals(new String[] {"a", "b", "c"}, TextUtil.splitOnAny("a b\tc", " \t", false));
        assertArrayEquals(new String[] {"a", "", "b"}, TextUtil.splitOnAny("a,,b", ",", true));
        assertArrayEquals(new String[] {"put", "a b", "c"}, TextUtil.splitQuoted("put \"a b\" c", " ", '"', '"', false));
        assertArrayEquals(new String[] {"say", "he said \"hi\"", "ok"},
                TextUtil.splitBetween("say \"he said \"\"hi\"\"\" ok", " ", "\"", "\""));
    }

    @Test
    public void replacesAllOrOnlyTheLastRegexMatch() {
        assertEquals("x.y.z", TextUtil.replaceAll("x::y::z", "::", "."));
        assertEquals("a-b-c_d", TextUtil.replaceRegex("a-b-c-d", "-", "_"));
        assertEquals("abc", TextUtil.replaceRegex("abc", "-", "_"));
    }

    @Test
    public void parsesNumbersOrFallsBackToTheDefault() {
        assertEquals(Integer.valueOf(42), TextUtil.parseIntOr("42", 7));
        assertEquals(Integer.valueOf(7), TextUtil.parseIntOr("4x", 7));
        assertEquals(Long.valueOf(-1L), TextUtil.parseLongOr(null, -1L));
        assertEquals("a|null|c", TextUtil.joinArray("|", "a", null, "c"));
    }
}
