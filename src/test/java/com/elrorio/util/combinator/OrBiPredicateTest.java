package com.elrorio.util.combinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OrBiPredicateTest {

    private static BiPredicate<String, Integer> recording(final List<String> calls, final String name,
            final boolean result) {
        return new BiPredicate<String, Integer>() {
            @Override
            public boolean test(String first, Integer second) {
                calls.add(name + ":" + first + second);
                return result;
            }
        };
    }

    @Test
    public void holdsWhenAnyOperandHoldsAndStopsAtTheFirstThatDoes() {
        List<String> calls = new ArrayList<String>();
        BiPredicate<String, Integer> any = new OrBiPredicate<String, Integer>(
                new OrBiPredicate<String, Integer>(recording(calls, "a", false), recording(calls, "b", true)),
                recording(calls, "c", true));
        assertTrue(any.test("x", 1));
        assertEquals("[a:x1, b:x1]", calls.toString());

        calls.clear();
        BiPredicate<String, Integer> right = new OrBiPredicate<String, Integer>(recording(calls, "a", false),
                new OrBiPredicate<String, Integer>(recording(calls, "b", false), recording(calls, "c", true)));
        assertTrue(right.test("y", 2));
        assertEquals("[a:y2, b:y2, c:y2]", calls.toString());
    }

    @Test
    public void failsWhenNoOperandHolds() {
        List<String> calls = new ArrayList<String>();
        BiPredicate<String, Integer> none = recording(calls, "a", false)
                .or(recording(calls, "b", false), recording(calls, "c", false));
        assertFalse(none.test("z", 3));
        assertEquals("[a:z3, b:z3, c:z3]", calls.toString());
    }
}
