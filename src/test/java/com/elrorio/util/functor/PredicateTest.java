package com.elrorio.util.functor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PredicateTest {

    private static class Counting extends Predicate {
        private final boolean value;
        int calls;

        Counting(boolean value) {
            this.value = value;
        }

        @Override
        public boolean evaluate() {
            calls++;
            return value;
        }
    }

    @Test
    public void combinesWithAndOrNotAndStopsAtTheFirstDecidingTerm() {
        assertTrue(Predicate.TRUE.and(Predicate.TRUE, Predicate.TRUE).evaluate());
        assertFalse(Predicate.TRUE.and(Predicate.TRUE, Predicate.FALSE).evaluate());
        assertTrue(Predicate.FALSE.or(Predicate.FALSE, Predicate.TRUE).evaluate());
        assertFalse(Predicate.FALSE.or(Predicate.FALSE).evaluate());
        assertTrue(Predicate.not(Predicate.FALSE.and(Predicate.TRUE)).evaluate());

        Counting skipped = new Counting(true);
        assertFalse(Predicate.FALSE.and(skipped).evaluate());
        assertTrue(Predicate.TRUE.or(skipped).evaluate());
        assertEquals(0, skipped.calls);
    }
}
