package com.elrorio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PairPredicateTest {

    private static final PairPredicate<String, Integer> LENGTH_IS = new PairPredicate<String, Integer>() {
        public boolean test(String s, Integer n) {
            return s.length() == n;
        }
    };
    private static final PairPredicate<String, Integer> POSITIVE = new PairPredicate<String, Integer>() {
        public boolean test(String s, Integer n) {
            return n > 0;
        }
    };
    private static final PairPredicate<String, Integer> EMPTY = new PairPredicate<String, Integer>() {
        public boolean test(String s, Integer n) {
            return s.isEmpty();
        }
    };

    private static String results(PairPredicate<String, Integer> p) {
        return "" + (p.test("", 0) ? 1 : 0) + (p.test("ab", 2) ? 1 : 0) + (p.test("x", 0) ? 1 : 0)
                + (p.test("", 5) ? 1 : 0);
    }

    @Test
    public void combinesPairPredicatesWithAndAndOr() {
        assertEquals("0100", results(LENGTH_IS.and(POSITIVE)));
        assertEquals("0000", results(LENGTH_IS.and(POSITIVE, EMPTY)));
        assertEquals("1101", results(LENGTH_IS.or(EMPTY, POSITIVE)));
        assertEquals("1001", results(new OrPredicate<String, Integer>(new OrPredicate<String, Integer>(EMPTY, EMPTY), EMPTY)));
        assertEquals("1101", results(new AnyOfFilter<String, Integer>(new AnyOfFilter<String, Integer>(LENGTH_IS, EMPTY), EMPTY)));
        assertEquals("0101", results(new AnyOfFilter<String, Integer>(
                new AndPredicate2<String, Integer>(POSITIVE, EMPTY), new AndPredicate2<String, Integer>(LENGTH_IS, POSITIVE))));
    }
}
