package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BinaryPredicateTest {

    private final List<String> calls = new ArrayList<String>();

    private BinaryPredicate<String, Integer> lengthAtLeast(final String name, final int extra) {
        return new BinaryPredicate<String, Integer>() {
            public boolean test(String text, Integer min) {
                calls.add(name);
                return text.length() >= min + extra;
            }
        };
    }

    @Test
    public void andNeedsEveryPredicateAndStopsAtTheFirstThatFails() {
        BinaryPredicate<String, Integer> all = lengthAtLeast("a", 0).and(lengthAtLeast("b", 1), lengthAtLeast("c", 2));
        assertTrue(all.test("abcd", 2));
        assertEquals("[a, b, c]", calls.toString());

        calls.clear();
        assertFalse(all.test("abc", 2));
        assertEquals("[a, b, c]", calls.toString());

        calls.clear();
        assertFalse(all.test("ab", 2));
        assertEquals("[a, b]", calls.toString());
    }

    @Test
    public void notInvertsThePredicate() {
        BinaryPredicate<String, Integer> shorter = BinaryPredicate.not(lengthAtLeast("a", 0));
        assertTrue(shorter.test("a", 2));
        assertFalse(shorter.test("abc", 2));
    }
}
