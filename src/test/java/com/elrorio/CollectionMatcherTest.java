package com.elrorio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CollectionMatcherTest {

    private static final PairPredicate<String, String> PREFIX_OF = new PairPredicate<String, String>() {
        @Override
        public boolean test(String value, String element) {
            return value.startsWith(element);
        }
    };

    @Test
    public void matchesWhenAnyElementPairsWithTheValue() {
        CollectionMatcher<String, String> matcher = new CollectionMatcher<String, String>(Arrays.asList("ftp:", "sftp:"), PREFIX_OF);

        assertTrue(matcher.matches2("ftp://host"));
        assertTrue(matcher.matches2("sftp://host"));
        assertFalse(matcher.matches2("http://host"));
        assertFalse(new CollectionMatcher<String, String>(Collections.<String>emptyList(), PREFIX_OF).matches2("ftp://host"));
    }
}
