package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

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

    @Test
    public void cutsPrefixesAndAffixesAndJoinsOrSpacesText() {
        assertEquals("key", TextUtil.prefixUntilAny("key=value;x", "=;"));
        assertEquals("plain", TextUtil.prefixUntilAny("plain", "=;"));
        assertEquals("a", TextUtil.prefixBefore("a.b.c", '.'));
        assertEquals("abc", TextUtil.prefixBefore("abc", '.'));
        assertEquals("name", TextUtil.stripAffixes("[name]", "[", "]"));
        assertEquals("name]", TextUtil.stripAffixes("name]]", "[", "]"));
        assertArrayEquals(new String[] {"a", "b"}, TextUtil.trimAll(" a ", "\tb\n"));
        assertEquals("1, null, 3", TextUtil.joinIterable(", ", Arrays.asList(1, null, 3)));
        assertEquals("", TextUtil.joinIterable(", ", null));
        assertArrayEquals("a;\u00e9".getBytes(StandardCharsets.UTF_8),
                TextUtil.joinToBytes(new String[] {"a", "\u00e9"}, ";", StandardCharsets.UTF_8));
        assertEquals("abc de fg h ", TextUtil.insertSeparatorEvery("abcdefgh", " ", 2));
        assertTrue(TextUtil.hasText(" x "));
        assertFalse(TextUtil.isNotBlank(" \t"));
        assertFalse(TextUtil.isNotBlank(null));
    }

    @Test
    public void quotedSplitRefusesAQuoteThatIsAlsoADelimiter() {
        try {
            TextUtil.splitQuoted("a'b", "'", '\'', '\'', false);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertArrayEquals(new String[] {"", "a", ""}, TextUtil.splitQuoted(",a,", ",", '"', '"', true));
    }
}
