package com.elrorio.util.functor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class UnaryPredicateTest {

    private final List<String> calls = new ArrayList<String>();

    /** True when the value contains the letter; records each call. */
    private UnaryPredicate<String> contains(final String letter) {
        return new UnaryPredicate<String>() {
            @Override
            public boolean evaluate(String value) {
                calls.add(letter);
                return value.contains(letter);
            }
        };
    }

    @Test
    public void andChecksInOrderAndStopsAtTheFirstFailure() {
        UnaryPredicate<String> all = contains("a").and(contains("b")).and(contains("c"));
        assertTrue(all.evaluate("abc"));
        assertEquals(Arrays.asList("a", "b", "c"), calls);
        calls.clear();
        assertFalse(all.evaluate("axc"));
        assertEquals(Arrays.asList("a", "b"), calls);

        UnaryPredicate<String> alone = contains("z");
        assertSame(alone, alone.and());
        assertSame(alone, alone.or());
    }

    @Test
    public void orStopsAtTheFirstSuccessAndNotInvertsTheResult() {
        UnaryPredicate<String> any = contains("a").or(contains("b"), contains("c"));
        assertTrue(any.evaluate("b"));
        assertEquals(Arrays.asList("a", "b"), calls);
        assertFalse(any.evaluate("xyz"));

        assertTrue(UnaryPredicate.not(contains("q")).evaluate("abc"));
        assertFalse(UnaryPredicate.not(any).evaluate("c"));
        assertTrue(new UnaryPredicate.True<String>().evaluate("x"));
        assertFalse(new UnaryPredicate.False<String>().evaluate("x"));
    }
}
