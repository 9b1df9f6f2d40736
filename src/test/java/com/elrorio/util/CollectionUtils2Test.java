package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.Predicate;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

public class CollectionUtils2Test {

    private static final List<String> NAMES = Arrays.asList("ant", "bee", "bat", "cow", "bug");

    private static UnaryPredicate<String> startsWith(final String prefix) {
        return new UnaryPredicate<String>() {
            public boolean evaluate(String value) {
                return value.startsWith(prefix);
            }
        };
    }

    private static final BinaryPredicate<String, String> SAME_INITIAL = new BinaryPredicate<String, String>() {
        public boolean evaluate(String a, String b) {
            return a.charAt(0) == b.charAt(0);
        }
    };

    @Test
    public void filtersCountsAndFindsInOrder() {
        assertEquals(Arrays.asList("bee", "bat", "bug"), CollectionUtils2.filter(NAMES, startsWith("b")));
        assertEquals(3, CollectionUtils2.count(NAMES, startsWith("b")));
        assertEquals(0, CollectionUtils2.count(NAMES, startsWith("z")));
        // the first match wins; no match gives the default (or null for find)
        assertEquals("bee", CollectionUtils2.find(NAMES, startsWith("b")));
        assertEquals("none", CollectionUtils2.findOrDefault(NAMES, startsWith("z"), "none"));
        assertNull(CollectionUtils2.find(NAMES, startsWith("z")));
        assertEquals("bug", CollectionUtils2.last(NAMES));
        assertNull(CollectionUtils2.last(Collections.<String>emptyList()));
        assertArrayEquals(new String[] {"ant", "bee", "bat", "cow", "bug"},
                CollectionUtils2.toArray(NAMES, String.class));
    }

    @Test
    public void excludeAndRetainCompareAgainstTheOtherCollection() {
        List<String> others = new ArrayList<String>(Arrays.asList("apple", "cherry"));
        assertEquals(Arrays.asList("ant", "cow"), new ArrayList<String>(CollectionUtils2.retain(NAMES, others, SAME_INITIAL)));
        assertEquals(Arrays.asList("bee", "bat", "bug"), new ArrayList<String>(CollectionUtils2.exclude(NAMES, others, SAME_INITIAL)));
    }

    private static final class Collect extends UnaryProcedure<String> {
        final List<String> seen = new ArrayList<String>();

        public void evaluate(String value) {
            seen.add(value);
        }
    }

    private static final class Box implements Copyable<Box> {
        final String value;

        Box(String value) {
            this.value = value;
        }

        public Box copy() {
            return new Box(value);
        }
    }

    @Test
    public void visitsWhileTheConditionHoldsOrOnlyMatchingElements() {
        final Collect upToTwo = new Collect();
        CollectionUtils2.forEachWhile(NAMES, upToTwo, new Predicate() {
            public boolean evaluate() {
                return upToTwo.seen.size() < 2;
            }
        });
        assertEquals(Arrays.asList("ant", "bee"), upToTwo.seen);
        assertEquals(NAMES, CollectionUtils2.forEach(NAMES, new Collect()).seen);
        assertEquals(Arrays.asList("bee", "bat", "bug"),
                CollectionUtils2.forEachMatching(NAMES, new Collect(), startsWith("b")).seen);
    }

    @Test
    public void mapsIntoATypedArrayAndCopiesEveryElement() {
        Integer[] lengths = CollectionUtils2.mapToArray(Arrays.asList("a", "bb", "ccc"), Integer.class,
                new UnaryFunction<String, Integer>() {
                    public Integer evaluate(String value) {
                        return value.length();
                    }
                });
        assertArrayEquals(new Integer[] {1, 2, 3}, lengths);

        Box first = new Box("x");
        List<Box> copies = CollectionUtils2.copyAll(Arrays.asList(first, new Box("y")));
        assertEquals(2, copies.size());
        assertNotSame(first, copies.get(0));
        assertEquals("x", copies.get(0).value);
        assertEquals("y", copies.get(1).value);
    }
}
