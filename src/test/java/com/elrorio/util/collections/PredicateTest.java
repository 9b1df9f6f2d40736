package com.elrorio.util.collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PredicateTest {

    private static final Function<Integer, Boolean> EVEN = new Function<Integer, Boolean>() {
        @Override
        public Boolean apply(Integer n) {
            return n % 2 == 0;
        }
    };

    private static final Function<Integer, Boolean> POSITIVE = new Function<Integer, Boolean>() {
        @Override
        public Boolean apply(Integer n) {
            return n > 0;
        }
    };

    @Test
    public void andHoldsOnlyWhenEveryTermHoldsAndNotInvertsIt() {
        Function<Integer, Boolean> positiveEven = Predicate.and(EVEN, POSITIVE);
        assertTrue(positiveEven.apply(4));
        assertFalse(positiveEven.apply(3));
        assertFalse(positiveEven.apply(-2));
        assertTrue(Predicate.not(positiveEven).apply(-2));
        assertTrue(new Predicate.Or<Integer>(EVEN, POSITIVE).apply(-2));
        assertFalse(new Predicate.Or<Integer>(EVEN, POSITIVE).apply(-3));
        assertTrue(Predicate.or(EVEN, POSITIVE).apply(3));
        assertFalse(Predicate.or(EVEN, POSITIVE).apply(-3));
    }
}
