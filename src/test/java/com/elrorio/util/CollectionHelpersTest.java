package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class CollectionHelpersTest {

    @Test
    public void zipsKeysWithValuesInOrder() {
        Map<String, Integer> expected = new LinkedHashMap<String, Integer>();
        expected.put("a", 1);
        expected.put("b", 2);
        assertEquals(expected, CollectionHelpers.zipToMap(new String[] {"a", "b"}, new Integer[] {1, 2}));
        // surplus keys without a value are dropped
        Map<String, Integer> zipped = CollectionHelpers.zipCollectionsToMap(Arrays.asList("a", "b", "c"), Arrays.asList(1, 2));
        assertEquals(expected, zipped);
        assertEquals(Arrays.asList("a", "b"), new ArrayList<String>(zipped.keySet()));
    }

    @Test
    public void joinsCollectionsAndArrays() {
        assertEquals(Arrays.asList(1, 2, 3), new ArrayList<Integer>(
                CollectionHelpers.<Integer>concatenate(Arrays.asList(1), Arrays.asList(2, 3))));
        assertEquals(Arrays.asList("x", "y", "z"), new ArrayList<String>(
                CollectionHelpers.<String, String>flattenArrays(new String[] {"x"}, new String[] {"y", "z"})));
        assertEquals(Arrays.asList(1, 2), CollectionHelpers.listOf(1, 2));
    }
}
