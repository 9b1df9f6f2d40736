package com.elrorio.util.combinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AndBiPredicateTest {

    private static BiPredicate<String, Integer> recording(List<String> calls, String name, boolean result) {
        return new BiPredicate<String, Integer>() {
            @Override
            public boolean test(String first, Integer second) {
                calls.add(name);
                return result;
            }
        };
    }

    @Test
    public void holdsOnlyWhenAllOperandsHoldAndStopsAtTheFirstThatFails() {
        List<String> calls = new ArrayList<>();
        BiPredicate<String, Integer> all = new AndBiPredicate<String, Integer>(
                new AndBiPredicate<String, Integer>(recording(calls, "a", true), recording(calls, "b", true)),
                recording(calls, "c", true));
        assertTrue(all.test("x", 1));
        assertEquals("[a, b, c]", calls.toString());

        calls.clear();
        BiPredicate<String, Integer> broken = recording(calls, "a", true)
                .and(recording(calls, "b", false), recording(calls, "c", true));
        assertFalse(broken.test("x", 1));
        assertEquals("[a, b]", calls.toString());
    }
}
