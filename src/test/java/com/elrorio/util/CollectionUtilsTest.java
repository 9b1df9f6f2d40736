package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class CollectionUtilsTest {

    private enum Mode { ASCII, BINARY }

    @Test
    public void collectStopsAsSoonAsTheConditionFails() {
        final List<String> sink = new ArrayList<String>();
        ItemSink<String> collector = new ItemSink<String>() {
            @Override
            public void accept(String item) {
                sink.add(item);
            }
        };
        Condition2 belowTwo = new Condition2() {
            @Override
            public boolean evaluate() {
                return sink.size() < 2;
            }
        };
        assertEquals(collector, CollectionUtils.collect(Arrays.asList("a", "b", "c").iterator(), collector, belowTwo));
        assertEquals(Arrays.asList("a", "b"), sink);

        Predicate<String> startsWithB = new Predicate<String>() {
            @Override
            public boolean test(String value) {
                return value.startsWith("b");
            }
        };
        assertEquals("bb", CollectionUtils.findFirst(new String[] {"a", "bb", "bc"}, startsWithB));
        assertNull(CollectionUtils.findFirst(new String[] {"a"}, startsWithB));
    }

    @Test
    public void copiesAreIndependentAndNullGivesAnEmptyCollection() {
        List<String> original = new ArrayList<String>(Arrays.asList("x"));
        List<String> copy = CollectionUtils.copyOf(original);
        copy.add("y");
        assertEquals(Arrays.asList("x"), original);
        assertTrue(CollectionUtils.copyOf((List<String>) null).isEmpty());
        assertTrue(CollectionUtils.copyOf((Set<String>) null).isEmpty());
        assertTrue(CollectionUtils.copyToLinkedHashMap((Map<String, String>) null).isEmpty());
        assertTrue(CollectionUtils.copyToLinkedList((List<String>) null).isEmpty());

        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<String>(CollectionUtils.<String, String>toTreeSet("c", "a", "b", "a")));
        assertEquals(Arrays.asList("c", "a", "b"), new ArrayList<String>(CollectionUtils.<String, String>toLinkedHashSet("c", "a", "b", "a")));
        assertEquals(EnumSet.noneOf(Mode.class), CollectionUtils.enumSetOf(Mode.class));
        assertEquals(EnumSet.of(Mode.BINARY), CollectionUtils.enumSetOf(Mode.class, Mode.BINARY, Mode.BINARY));

        List<Integer> unsorted = Arrays.asList(3, 1, 2);
        assertEquals(Arrays.asList(3, 2, 1), CollectionUtils.sortedCopy(unsorted, Collections.<Integer>reverseOrder()));
        assertEquals(Arrays.asList(1, 2, 3), CollectionUtils.sortedCopy(unsorted));
        assertEquals(Arrays.asList(3, 1, 2), unsorted);
    }
}
