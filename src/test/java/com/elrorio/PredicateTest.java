package com.elrorio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PredicateTest {

    private static Predicate<Integer> above(final int limit) {
        return new Predicate<Integer>() {
            public boolean test(Integer value) {
                return value > limit;
            }
        };
    }

    private static Predicate<Integer> below(final int limit) {
        return new Predicate<Integer>() {
            public boolean test(Integer value) {
                return value < limit;
            }
        };
    }

    @Test
    public void combinesWithAndOrAndNot() {
        Predicate<Integer> between = above(0).and(below(10), Predicate.not(above(5)));
        assertTrue(between.test(3));
        assertFalse(between.test(7));
        assertFalse(between.test(0));

        Predicate<Integer> outside = below(0).or(above(10), above(100));
        assertTrue(outside.test(-1));
        assertTrue(outside.test(11));
        assertFalse(outside.test(5));
    }
}
