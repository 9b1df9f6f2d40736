package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void splitsOnAnyDelimiterKeepingEmptyTokensOnlyWhenAsked() {
        assertArrayEquals(new String[] {"a", "b", "c", "d"}, StringUtil.split("a,b;c,,d", ",;", false));
        assertArrayEquals(new String[] {"a", "b", "c", "", "d"}, StringUtil.split("a,b;c,,d", ",;", true));
    }

    @Test
    public void keepsDelimitersInsideQuotedSections() {
        assertArrayEquals(new String[] {"get", "my file.txt", "x"},
                StringUtil.splitWithQuotes("get [my file.txt] x", " ", '[', ']', false));
        assertArrayEquals(new String[] {"a", "", "b c", ""},
                StringUtil.splitWithQuotes("a,,\"b c\",", ",", '"', '"', true));
    }

    @Test
    public void splitsEnclosedTokensWhereADoubledCloserIsLiteral() {
        assertArrayEquals(new String[] {"cd", "it's here", "now"},
                StringUtil.splitEnclosed("cd  'it''s here' now", " ", "'", "'"));
    }

    @Test
    public void replacesEveryOccurrenceAndStripsEnds() {
        assertEquals("a--b--", StringUtil.replace("a+b+", "+", "--"));
        assertEquals("abc", StringUtil.replace("abc", "x", "y"));
        assertEquals("path", StringUtil.stripEnds("/path/", "/", "/"));
        assertEquals("user", StringUtil.substringBefore("user@host", '@'));
        assertEquals("key", StringUtil.prefixUntil("key=value;x", "=;"));
    }
}
