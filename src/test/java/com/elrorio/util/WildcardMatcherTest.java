package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;
import org.junit.Test;

public class WildcardMatcherTest {

    @Test
    public void detectsEitherWildcard() {
        assertTrue(WildcardMatcher.hasWildcards("*.txt"));
        assertTrue(WildcardMatcher.hasWildcards("file?.txt"));
        assertFalse(WildcardMatcher.hasWildcards("file.txt"));
    }

    @Test
    public void regexEscapesSpecialCharactersAndMapsTheSingleWildcard() {
        assertEquals("^a\\.b.c$", WildcardMatcher.toRegex("a.b?c"));
        String special = "\\${}^().[]|";
        String regex = WildcardMatcher.toRegex(special);
        assertTrue(Pattern.matches(regex, special));
        assertEquals("^\\\\\\$\\{\\}\\^\\(\\)\\.\\[\\]\\|$", regex);
        assertTrue(Pattern.matches(WildcardMatcher.toRegex("log?.txt"), "log1.txt"));
        assertFalse(Pattern.matches(WildcardMatcher.toRegex("log?.txt"), "log1xtxt"));
        assertFalse(Pattern.matches(WildcardMatcher.toRegex("log?.txt"), "log12.txt"));
    }

    @Test
    public void matchersWithTheSamePatternAreEqual() {
        WildcardMatcher one = new WildcardMatcher("*.txt");
        assertEquals(one, new WildcardMatcher("*.txt"));
        assertEquals(one.hashCode(), new WildcardMatcher("*.txt").hashCode());
        assertNotEquals(one, new WildcardMatcher("*.log"));
        assertNotEquals(one, "*.txt");
        assertNotEquals(one, null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aBlankPatternIsRejected() {
        new WildcardMatcher("  ");
    }
}
