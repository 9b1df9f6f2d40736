package com.elrorio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;

import org.junit.Test;

public class CollectionUtilsTest {

    private enum Color { RED, GREEN }

    @Test
    public void zipsKeysWithValuesAndConcatenatesInOrder() {
        Map<String, Integer> zipped = CollectionUtils.zipArraysToMap(new String[] {"b", "a", "c"}, new Integer[] {2, 1, 3});
        assertEquals("{b=2, a=1, c=3}", zipped.toString());
        // the shorter collection ends the zip
        Map<String, Integer> partial = CollectionUtils.zipCollectionsToMap(Arrays.asList("x", "y", "z"), Arrays.asList(1, 2));
        assertEquals("{x=1, y=2}", partial.toString());

        assertEquals(Arrays.asList(1, 2, 3, 4), new ArrayList<Integer>(
                CollectionUtils.concatCollections(Arrays.asList(1, 2), Arrays.<Integer>asList(), Arrays.asList(3, 4))));
        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<String>(
                CollectionUtils.<String, String>concatArrays(new String[] {"a"}, new String[] {"b", "c"})));
        assertEquals(Arrays.asList("p", "q", "r"), CollectionUtils.<Object, String>listFrom("p", "q", "r"));
        assertEquals(Arrays.asList(1, 2, 3), CollectionUtils.sortedList(Arrays.asList(3, 1, 2)));
        assertEquals(EnumSet.noneOf(Color.class), CollectionUtils.enumSetOf(Color.class));
        assertEquals(EnumSet.of(Color.GREEN), CollectionUtils.enumSetOf(Color.class, Color.GREEN));
    }
}
