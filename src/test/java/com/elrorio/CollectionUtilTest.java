package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CollectionUtilTest {

    private static final ItemMatcher<String> LONG = new ItemMatcher<String>() {
        public boolean matches2(String value) {
            return value.length() > 2;
        }
    };

    @Test
    public void filtersCountsAndFindsMatchingElements() {
        List<String> words = Arrays.asList("ab", "abc", "x", "wxyz");
        assertEquals(Arrays.asList("abc", "wxyz"), CollectionUtil.filter(words, LONG));
        assertEquals(2, CollectionUtil.count(words, LONG));
        assertEquals("abc", CollectionUtil.find(words, LONG));
        assertEquals("none", CollectionUtil.findOrDefault(Arrays.asList("a", "b"), LONG, "none"));
        assertNull(CollectionUtil.find(Arrays.asList("a"), LONG));
        assertEquals("wxyz", CollectionUtil.last(words));
    }

    @Test
    public void joinsLeftElementsWithOrWithoutAPartnerOnTheRight() {
        PairPredicate<String, Integer> hasLength = new PairPredicate<String, Integer>() {
            public boolean test(String s, Integer length) {
                return s.length() == length;
            }
        };
        List<String> left = Arrays.asList("ab", "abc", "x");
        List<Integer> right = Arrays.asList(1, 2);
        assertEquals(Arrays.asList("ab", "x"), CollectionUtil.joinView(left, right, hasLength));
        // join wraps the partner test in ItemMatcher.of (a NotMatcher): it keeps those without one
        assertEquals(Arrays.asList("abc"), CollectionUtil.join(left, right, hasLength));
    }
}
