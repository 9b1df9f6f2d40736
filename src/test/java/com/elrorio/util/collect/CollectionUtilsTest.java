package com.elrorio.util.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.util.Supplier;
import com.elrorio.util.combinator.BiPredicate;
import com.elrorio.util.combinator.Condition2;
import com.elrorio.util.combinator.ListSink;
import com.elrorio.util.combinator.Predicate;
import com.elrorio.util.combinator.Transform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class CollectionUtilsTest {

    private static final Predicate<Integer> EVEN = new Predicate<Integer>() {
        public boolean test(Integer value) {
            return value % 2 == 0;
        }
    };

    @Test
    public void filtersCountsAndFindsOverCollectionsAndArrays() {
        List<Integer> numbers = Arrays.asList(1, 2, 3, 4, 6);
        assertEquals(Arrays.asList(2, 4, 6), CollectionUtils.filter(numbers, EVEN));
        assertEquals(Arrays.asList(2, 4, 6), CollectionUtils.filter(new Integer[] {1, 2, 3, 4, 6}, EVEN));
        assertEquals(3, CollectionUtils.count(numbers, EVEN));
        assertEquals(Integer.valueOf(2), CollectionUtils.findFirst(numbers, EVEN));
        assertNull(CollectionUtils.findFirst(Arrays.asList(1, 3), EVEN));
        assertEquals(Integer.valueOf(-1), CollectionUtils.findFirstOrDefault(new Integer[] {5}, EVEN, -1));
        assertEquals(Integer.valueOf(6), CollectionUtils.last(numbers));
        assertNull(CollectionUtils.last(new ArrayList<Integer>()));
        assertEquals(Arrays.asList(2, 4, 6), CollectionUtils.addMatching(numbers, new ListSink<Integer>(), EVEN));
    }

    @Test
    public void selectsCandidatesAgainstAFilterAndMapsToArrays() {
        BiPredicate<String, Integer> hasLength = new BiPredicate<String, Integer>() {
            public boolean test(String s, Integer length) {
                return s.length() == length;
            }
        };
        List<String> words = Arrays.asList("a", "bb", "ccc", "dd");
        // selectMatching keeps the candidates that match none of the filter values, selectMatching2 those that match one
        assertEquals(Arrays.asList("a", "ccc"), new ArrayList<String>(CollectionUtils.selectMatching(words, Arrays.asList(2, 4), hasLength)));
        assertEquals(Arrays.asList("bb", "dd"), new ArrayList<String>(CollectionUtils.selectMatching2(words, Arrays.asList(2, 4), hasLength)));

        Integer[] lengths = CollectionUtils.toArray(words, Integer.class, new Transform<String, Integer>() {
            public Integer apply(String s) {
                return s.length();
            }
        });
        assertArrayEquals(new Integer[] {1, 2, 3, 2}, lengths);
        assertEquals(words, CollectionUtils.toList(words.toArray(new String[0])));
    }

    private static class Cell implements Supplier<Cell> {
        final String name;

        Cell(String name) {
            this.name = name;
        }

        public Cell get() {
            return new Cell(name + "*");
        }
    }

    @Test
    public void forEachWhileStopsOnTheConditionAndCollectValuesTakesEachSuppliedValue() {
        final ListSink<Integer> sink = new ListSink<Integer>();
        Condition2 belowThree = new Condition2() {
            public boolean evaluate() {
                return sink.size() < 3;
            }
        };
        assertEquals(Arrays.asList(1, 2, 3), CollectionUtils.forEachWhile(Arrays.asList(1, 2, 3, 4, 6), sink, belowThree));
        assertEquals(0, CollectionUtils.forEachWhile(Arrays.asList(1, 2), new ListSink<Integer>(), Condition2.FALSE).size());
        assertEquals(Arrays.asList(1, 2), CollectionUtils.collectInto(new Integer[] {1, 2}, new ListSink<Integer>()));

        List<Cell> values = CollectionUtils.collectValues(Arrays.asList(new Cell("a"), new Cell("b")));
        assertEquals(2, values.size());
        assertEquals("a*", values.get(0).name);
        assertEquals("b*", values.get(1).name);
    }
}
