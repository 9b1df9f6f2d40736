package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class OrBinaryPredicateTest {

    private final List<String> calls = new ArrayList<String>();

    private BinaryPredicate<Integer, Integer> recording(final String name, final int sum) {
        return new BinaryPredicate<Integer, Integer>() {
            public boolean test(Integer a, Integer b) {
                calls.add(name);
                return a + b == sum;
            }
        };
    }

    @Test
    public void holdsWhenAnyPredicateHoldsAndStopsAtTheFirstThatDoes() {
        BinaryPredicate<Integer, Integer> any = recording("a", 1).or(recording("b", 2), recording("c", 3));

        assertTrue(any.test(1, 1));
        assertEquals("[a, b]", calls.toString());

        calls.clear();
        assertFalse(any.test(2, 2));
        assertEquals("[a, b, c]", calls.toString());

        // an or-predicate nested in another is tried first, in its own order
        calls.clear();
        assertTrue(new OrBinaryPredicate<Integer, Integer>(any, recording("d", 4)).test(2, 2));
        assertEquals("[a, b, c, d]", calls.toString());
    }
}
