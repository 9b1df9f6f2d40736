package com.elrorio.util.functor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BinaryPredicateTest {

    private final List<String> calls = new ArrayList<String>();

    private BinaryPredicate<Integer, Integer> recorded(final String name, final boolean result) {
        return new BinaryPredicate<Integer, Integer>() {
            @Override
            public boolean evaluate(Integer first, Integer second) {
                calls.add(name);
                return result;
            }
        };
    }

    private final BinaryPredicate<Integer, Integer> less = new BinaryPredicate<Integer, Integer>() {
        @Override
        public boolean evaluate(Integer first, Integer second) {
            return first < second;
        }
    };

    @Test
    @SuppressWarnings("unchecked")
    public void andNeedsEveryPredicateAndStopsAtTheFirstFalseOne() {
        assertTrue(recorded("a", true).and(recorded("b", true), recorded("c", true)).evaluate(1, 2));
        assertEquals(Arrays.asList("a", "b", "c"), calls);

        calls.clear();
        assertFalse(recorded("a", true).and(recorded("b", false), recorded("c", true)).evaluate(1, 2));
        assertEquals(Arrays.asList("a", "b"), calls);

        assertTrue(less.and(new BinaryPredicate.True<Integer, Integer>()).evaluate(1, 2));
        assertFalse(less.and(new BinaryPredicate.True<Integer, Integer>()).evaluate(2, 1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void orNeedsOnePredicateAndStopsAtTheFirstTrueOne() {
        assertTrue(recorded("a", false).or(recorded("b", true), recorded("c", false)).evaluate(1, 2));
        assertEquals(Arrays.asList("a", "b"), calls);

        calls.clear();
        assertFalse(recorded("a", false).or(recorded("b", false)).evaluate(1, 2));
        assertEquals(Arrays.asList("a", "b"), calls);

        assertTrue(less.or(new BinaryPredicate.False<Integer, Integer>()).evaluate(1, 2));
        assertFalse(less.or(new BinaryPredicate.False<Integer, Integer>()).evaluate(2, 1));
    }

    @Test
    public void notInvertsTheResultForTheSameArguments() {
        BinaryPredicate<Integer, Integer> notLess = BinaryPredicate.not(less);
        assertFalse(notLess.evaluate(1, 2));
        assertTrue(notLess.evaluate(2, 1));
        assertTrue(notLess.evaluate(2, 2));
    }
}
