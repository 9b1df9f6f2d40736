package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AndPredicateTest {

    private static Predicate<String> startsWith(final String prefix) {
        return new Predicate<String>() {
            public boolean test(String value) {
                return value.startsWith(prefix);
            }
        };
    }

    private static String results(Predicate<String> predicate) {
        StringBuilder out = new StringBuilder();
        for (String value : new String[] {"abcd", "abx", "ax", "b"}) {
            out.append(predicate.test(value) ? '1' : '0');
        }
        return out.toString();
    }

    @Test
    public void combinesAllAnyAndNegatedConditionsIncludingNestedOnes() {
        Predicate<String> a = startsWith("a");
        Predicate<String> ab = startsWith("ab");
        Predicate<String> abc = startsWith("abc");

        assertEquals("1000", results(new AndPredicate<String>(new AndPredicate<String>(a, ab), abc)));
        assertEquals("0010", results(new AndPredicate<String>(a, new NotPredicate<String>(ab))));
        assertEquals("1110", results(new OrPredicate<String>(new OrPredicate<String>(abc, ab), a)));
        assertEquals("1100", results(new OrPredicate<String>(abc, new AndPredicate<String>(a, startsWith("abx")))));
        assertEquals("0001", results(new NotPredicate<String>(new OrPredicate<String>(ab, a))));
    }
}
