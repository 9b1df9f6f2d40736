package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;

public class AdviceMatchersTest {

    @Test
    public void dateRangeMatchesInclusiveBoundsAndNothingWithoutBounds() {
        assertTrue(new DateRangeMatcher(10L, 20L).matches(null, a -> 20L));
        assertFalse(new DateRangeMatcher(10L, 20L).matches(null, a -> 21L));
        assertTrue(new DateRangeMatcher(10L, null).matches(null, a -> 99L));
        assertFalse(new DateRangeMatcher(null, 20L).matches(null, a -> 21L));
        assertFalse(new DateRangeMatcher(null, null).matches(null, a -> 15L));
    }

    @Test
    public void numericMatcherComparesByValueOrByPattern() {
        assertTrue(new NumericMatcher<Long>(42L, null).matches(null, a -> 42L));
        assertFalse(new NumericMatcher<Long>(42L, null).matches(null, a -> 43L));
        assertTrue(new NumericMatcher<Long>(null, Pattern.compile("4\\d")).matches(null, a -> 47L));
        assertFalse(new NumericMatcher<Long>(null, Pattern.compile("4\\d")).matches(null, a -> 147L));
        assertFalse(new NumericMatcher<Long>(null, null).matches(null, a -> 1L));
    }
}
