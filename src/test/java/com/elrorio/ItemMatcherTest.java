package com.elrorio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemMatcherTest {

    private static ItemMatcher<String> startsWith(final String prefix) {
        return new ItemMatcher<String>() {
            public boolean matches2(String value) {
                return value.startsWith(prefix);
            }
        };
    }

    private static String results(ItemMatcher<String> matcher) {
        StringBuilder out = new StringBuilder();
        for (String value : new String[] {"abc", "abd", "ax", "b"}) {
            out.append(matcher.matches2(value) ? '1' : '0');
        }
        return out.toString();
    }

    @Test
    public void chainsMatchersWithAndAndOr() {
        ItemMatcher<String> a = startsWith("a");
        ItemMatcher<String> ab = startsWith("ab");
        ItemMatcher<String> abc = startsWith("abc");

        // every matcher of an and-chain must hold, also when chains are nested
        assertEquals("1000", results(a.and(ab, abc)));
        assertEquals("1000", results(new AndMatcher<String>(new AndMatcher<String>(a, ab), abc)));
        assertEquals("1100", results(a.and(ab)));
        assertEquals("1011", results(abc.or(startsWith("ax"), startsWith("b"))));
    }
}
