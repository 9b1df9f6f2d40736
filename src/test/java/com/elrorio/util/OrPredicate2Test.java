package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class OrPredicate2Test {

    private static Predicate<String> recording(final List<String> calls, final String name, final boolean result) {
        return new Predicate<String>() {
            @Override
            public boolean test(String value) {
                calls.add(name + ":" + value);
                return result;
            }
        };
    }

    @Test
    public void holdsWhenAnyOperandHoldsAndStopsThere() {
        List<String> calls = new ArrayList<String>();
        Predicate<String> any = new OrPredicate2<String>(
                new OrPredicate2<String>(recording(calls, "a", false), recording(calls, "b", true)),
                recording(calls, "c", true));
        assertTrue(any.test("x"));
        assertEquals("[a:x, b:x]", calls.toString());

        calls.clear();
        Predicate<String> last = new OrPredicate2<String>(recording(calls, "a", false),
                new OrPredicate2<String>(recording(calls, "b", false), recording(calls, "c", true)));
        assertTrue(last.test("y"));
        assertEquals("[a:y, b:y, c:y]", calls.toString());
    }

    @Test
    public void failsWhenNoOperandHolds() {
        List<String> calls = new ArrayList<String>();
        assertFalse(new OrPredicate2<String>(recording(calls, "a", false), recording(calls, "b", false)).test("z"));
        assertEquals("[a:z, b:z]", calls.toString());
    }
}
