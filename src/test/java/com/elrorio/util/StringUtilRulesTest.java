package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StringUtilRulesTest {

    @Test
    public void quoteAndClosingCharactersMustNotBeDelimiters() {
        try {
            StringUtil.splitWithQuotes("a b", " \"", '"', '"', false);
            fail("the quote is a delimiter");
        } catch (IllegalArgumentException expected) {
        }
        try {
            StringUtil.splitWithQuotes("a b", " ]", '[', ']', false);
            fail("the closing character is a delimiter");
        } catch (IllegalArgumentException expected) {
        }
        // A closing character outside a quoted section is kept as it is.
        assertArrayEquals(new String[] {"a]", "b"}, StringUtil.splitWithQuotes("a] b", " ", '[', ']', false));
    }

    @Test
    public void anUnclosedQuotedTokenRunsToTheEndAndEmptyQuotesGiveAnEmptyToken() {
        assertArrayEquals(new String[] {"get", "my file"},
                StringUtil.splitEnclosed("get 'my file", " ", "'", "'"));
        assertArrayEquals(new String[] {"", "x"}, StringUtil.splitEnclosed("'' x ", " ", "'", "'"));
        assertArrayEquals(new String[0], StringUtil.splitEnclosed("   ", " ", "'", "'"));
    }

    @Test
    public void endsThatAreNotThereAreLeftAlone() {
        assertEquals("path/", StringUtil.stripEnds("path/", "/", "\\"));
        assertEquals("/pa", StringUtil.stripEnds("/path", "\\", "th"));
        assertEquals("", StringUtil.prefixUntil("=value", "="));
        assertEquals("nodelim", StringUtil.substringBefore("nodelim", '@'));
    }
}
