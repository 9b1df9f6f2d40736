package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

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

    @Test
    public void joinsTextAndBytesAndReportsAnUnknownEncoding() {
        assertEquals("a/null/c", StringUtil.join("/", "a", null, "c"));
        assertEquals("", StringUtil.join("/", (String[]) null));
        assertEquals("1-2", StringUtil.join("-", Arrays.asList(1, 2)));
        assertArrayEquals(new byte[] {'a', ';', (byte) 0xc3, (byte) 0xa9},
                StringUtil.joinBytes(new String[] {"a", "\u00e9"}, ";", "UTF-8"));
        assertEquals("\u00e9", StringUtil.decode(new byte[] {'x', (byte) 0xc3, (byte) 0xa9}, 1, 2, "UTF-8"));
        assertEquals("ab cd ef ", StringUtil.insertEvery("abcdef", " ", 2));
        assertTrue(StringUtil.isNotBlank(" x"));
        assertFalse(StringUtil.isNotBlank("  "));
        try {
            StringUtil.getBytes("x", "no-such-charset");
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            StringUtil.decode(new byte[1], "no-such-charset");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
