package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class CollectionHelperTest {

    @Test
    public void zipsKeysWithValuesInOrderUpToTheShorterSide() {
        Map<String, Integer> expected = new LinkedHashMap<String, Integer>();
        expected.put("b", 2);
        expected.put("a", 1);
        Map<String, Integer> zipped = CollectionHelper.zipArraysToMap(new String[] {"b", "a"}, new Integer[] {2, 1});
        assertEquals(expected, zipped);
        assertEquals(Arrays.asList("b", "a"), new ArrayList<String>(zipped.keySet()));

        assertEquals(expected, CollectionHelper.zipCollectionsToMap(Arrays.asList("b", "a", "c"), Arrays.asList(2, 1)));
        assertEquals(Collections.singletonMap("b", 2), CollectionHelper.zipCollectionsToMap(Arrays.asList("b"), Arrays.asList(2, 1)));
    }

    @Test
    public void concatenatesCollectionsAndArraysAndBuildsEnumSets() {
        assertEquals(Arrays.asList(1, 2, 3), new ArrayList<Integer>(
                CollectionHelper.<Integer>concatCollections(Arrays.asList(1), Collections.<Integer>emptyList(), Arrays.asList(2, 3))));
        assertEquals(Arrays.asList("x", "y", "z"), new ArrayList<String>(
                CollectionHelper.<String, String>concatArrays(new String[] {"x"}, new String[] {"y", "z"})));
        assertEquals(Arrays.asList(1, 2), CollectionHelper.toLinkedList(1, 2));

        assertTrue(CollectionHelper.enumSetOf(TimeUnit.class).isEmpty());
        assertEquals(2, CollectionHelper.enumSetOf(TimeUnit.class, TimeUnit.DAYS, TimeUnit.DAYS, TimeUnit.HOURS).size());
    }

    @Test
    public void setsKeepTheirOwnOrderCopiesOfNullAreEmptyAndSortsLeaveTheSourceAlone() {
        assertEquals(Arrays.asList("b", "a"), new ArrayList<Object>(CollectionHelper.toLinkedHashSet("b", "a", "b")));
        assertEquals(Arrays.asList("a", "b"), new ArrayList<Object>(CollectionHelper.toTreeSet("b", "a", "b")));
        assertTrue(CollectionHelper.copyList(null).isEmpty());
        assertTrue(CollectionHelper.copyToLinkedList(null).isEmpty());
        assertTrue(CollectionHelper.copySet(null).isEmpty());
        assertTrue(CollectionHelper.copyToLinkedHashSet(null).isEmpty());
        assertTrue(CollectionHelper.copyMap(null).isEmpty());
        assertTrue(CollectionHelper.copyToLinkedHashMap(null).isEmpty());
        Map<String, Integer> source = new LinkedHashMap<String, Integer>();
        source.put("z", 1);
        Map<String, Integer> copy = CollectionHelper.copyToLinkedHashMap(source);
        assertNotSame(source, copy);
        source.clear();
        assertEquals(Collections.singletonMap("z", 1), copy);

        List<String> names = Arrays.asList("bb", "a", "ccc");
        assertEquals(Arrays.asList("a", "bb", "ccc"), CollectionHelper.sortedList(names));
        assertEquals(Arrays.asList("ccc", "bb", "a"), CollectionHelper.sortedListWith(names, Collections.reverseOrder()));
        assertEquals(Arrays.asList("bb", "a", "ccc"), names);
        assertEquals(Arrays.asList(1, 2, 3), new ArrayList<Integer>(
                CollectionHelper.addAllTo(new ArrayList<Integer>(Arrays.asList(1)), 2, 3)));
    }
}
