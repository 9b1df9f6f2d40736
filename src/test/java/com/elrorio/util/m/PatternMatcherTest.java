package com.elrorio.util.m;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;

public class PatternMatcherTest {

    /** A name matches only when the pattern covers the whole name, not a part of it. */
    @Test
    public void matchesWholeNameOnly() {
        PatternMatcher matcher = new PatternMatcher(Pattern.compile("data\\d+\\.csv"));

        assertTrue(matcher.matches("data12.csv"));
        assertFalse(matcher.matches("old-data12.csv"));
        assertFalse(matcher.matches("data12.csv.bak"));
    }
}
