package com.elrorio.util.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.util.combinator.BiPredicate;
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
}
