package com.elrorio.util.match;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;

public class RegexMatcherTest {

    /** A name matches only when the expression covers the whole name, not a part of it. */
    @Test
    public void matchesWholeNameOnly() {
        RegexMatcher matcher = new RegexMatcher(Pattern.compile("report-[0-9]{4}\\.pdf"));

        assertTrue(matcher.matches("report-2024.pdf"));
        assertFalse(matcher.matches("report-2024.pdf.tmp"));
        assertFalse(matcher.matches("x-report-2024.pdf"));
    }
}
