package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class AndBinaryPredicateTest {

    private static BinaryPredicate<String, Integer> recording(final List<String> calls, final String name,
            final boolean result) {
        return new BinaryPredicate<String, Integer>() {
            @Override
            public boolean test(String first, Integer second) {
                calls.add(name + ":" + first + second);
                return result;
            }
        };
    }

    @Test
    public void holdsOnlyWhenEveryOperandHolds() {
        List<String> calls = new ArrayList<String>();
        BinaryPredicate<String, Integer> all = new AndBinaryPredicate<String, Integer>(
                new AndBinaryPredicate<String, Integer>(recording(calls, "a", true), recording(calls, "b", true)),
                recording(calls, "c", true));
        assertTrue(all.test("x", 1));
        assertEquals("[a:x1, b:x1, c:x1]", calls.toString());
    }

    @Test
    public void stopsAtTheFirstOperandThatFails() {
        List<String> calls = new ArrayList<String>();
        BinaryPredicate<String, Integer> broken = new AndBinaryPredicate<String, Integer>(recording(calls, "a", true),
                new AndBinaryPredicate<String, Integer>(recording(calls, "b", false), recording(calls, "c", true)));
        assertFalse(broken.test("y", 2));
        assertEquals("[a:y2, b:y2]", calls.toString());

        calls.clear();
        assertFalse(new AndBinaryPredicate<String, Integer>(recording(calls, "a", true), recording(calls, "b", false))
                .test("z", 3));
        assertEquals("[a:z3, b:z3]", calls.toString());
    }
}
