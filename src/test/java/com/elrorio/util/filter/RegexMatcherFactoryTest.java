package com.elrorio.util.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexMatcherFactoryTest {

    @Test
    public void compilesWholeStringMatchersOptionallyIgnoringCase() throws Exception {
        Matcher matcher = new RegexMatcherFactory().compile("a\\d+");
        assertTrue(matcher.matches2("a12"));
        assertFalse(matcher.matches2("A12"));
        assertFalse(matcher.matches2("xa12"));

        assertTrue(new RegexMatcherFactory().caseInsensitive().compile("a\\d+").matches2("A12"));
    }

    @Test(expected = MatcherException.class)
    public void reportsAnInvalidPattern() throws Exception {
        new RegexMatcherFactory().compile("a(");
    }
}
