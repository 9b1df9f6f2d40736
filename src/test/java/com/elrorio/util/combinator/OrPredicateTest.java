package com.elrorio.util.combinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OrPredicateTest {

    private static final StringBuilder calls = new StringBuilder();

    private static Predicate<String> startsWith(final String prefix) {
        return new Predicate<String>() {
            public boolean test(String value) {
                calls.append(prefix);
                return value.startsWith(prefix);
            }
        };
    }

    @Test
    public void isTrueWhenAnyPredicateIsAndStopsAtTheFirstTrueOne() {
        OrPredicate<String> any = new OrPredicate<String>(
                new OrPredicate<String>(startsWith("a"), startsWith("b")), startsWith("c"));
        calls.setLength(0);
        assertTrue(any.test("bx"));
        assertEquals("ab", calls.toString());
        calls.setLength(0);
        assertFalse(any.test("x"));
        assertEquals("abc", calls.toString());
    }
}
