package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.annotation.ElementType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class CollectionFactoryTest {

    @Test
    public void copiesAreIndependentAndNullGivesAnEmptyCollection() {
        List<String> list = new ArrayList<String>(Arrays.asList("b", "a"));
        List<String> arrayCopy = CollectionFactory.copyToArrayList(list);
        List<String> linkedCopy = CollectionFactory.<String, String>copyToLinkedList(list);
        list.add("c");
        assertEquals(Arrays.asList("b", "a"), arrayCopy);
        assertEquals(Arrays.asList("b", "a"), linkedCopy);

        Set<String> set = new HashSet<String>(Arrays.asList("x"));
        Set<String> hashCopy = CollectionFactory.copyToHashSet(set);
        Set<String> linkedSetCopy = CollectionFactory.copyToLinkedHashSet(set);
        set.add("y");
        assertEquals(1, hashCopy.size());
        assertEquals(1, linkedSetCopy.size());

        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("k", 1);
        Map<String, Integer> hashMapCopy = CollectionFactory.copyToHashMap(map);
        Map<String, Integer> linkedMapCopy = CollectionFactory.copyToLinkedHashMap(map);
        map.put("k", 2);
        assertEquals(Integer.valueOf(1), hashMapCopy.get("k"));
        assertEquals(Integer.valueOf(1), linkedMapCopy.get("k"));

        assertTrue(CollectionFactory.copyToArrayList((List<String>) null).isEmpty());
        assertTrue(CollectionFactory.copyToLinkedList((List<String>) null).isEmpty());
        assertTrue(CollectionFactory.copyToHashSet((Set<String>) null).isEmpty());
        assertTrue(CollectionFactory.copyToLinkedHashSet((Set<String>) null).isEmpty());
        assertTrue(CollectionFactory.copyToHashMap((Map<String, String>) null).isEmpty());
        assertTrue(CollectionFactory.copyToLinkedHashMap((Map<String, String>) null).isEmpty());
    }

    @Test
    public void buildsCollectionsWithTheirOwnOrdering() {
        assertEquals("[b, a, b]", CollectionFactory.linkedListOf("b", "a", "b").toString());
        assertEquals("[b, a, b]", CollectionFactory.listOf("b", "a", "b").toString());
        assertEquals("[b, a]", CollectionFactory.linkedHashSetOf("b", "a", "b").toString());
        assertEquals("[a, b]", CollectionFactory.treeSetOf("b", "a", "b").toString());
        assertEquals(EnumSet.of(ElementType.FIELD, ElementType.METHOD),
                CollectionFactory.enumSetOf(ElementType.class, ElementType.METHOD, ElementType.FIELD));
        assertEquals(EnumSet.noneOf(ElementType.class), CollectionFactory.enumSetOf(ElementType.class));
    }

    @Test
    public void zipsAndConcatenates() {
        assertEquals("{b=2, a=1}", CollectionFactory.zipArraysToMap(new String[] {"b", "a"}, new Integer[] {2, 1}).toString());
        assertEquals("{z=26, y=25}",
                CollectionFactory.zipToMap(Arrays.asList("z", "y", "x"), Arrays.asList(26, 25)).toString());
        assertEquals("{}", CollectionFactory.zipToMap(Arrays.asList("z"), new ArrayList<Integer>()).toString());
        assertEquals("[1, 2, 3]",
                CollectionFactory.concatenate(Arrays.asList(1), new ArrayList<Integer>(), Arrays.asList(2, 3)).toString());
        assertEquals("[1, 2, 3]", CollectionFactory.concatenateArrays(new Integer[] {1}, new Integer[] {2, 3}).toString());
        List<Integer> target = new ArrayList<Integer>(Arrays.asList(0));
        assertEquals("[0, 4, 5]", CollectionFactory.addAllTo(target, 4, 5).toString());
    }

    @Test
    public void sortsInPlaceOrIntoANewList() {
        List<String> items = new ArrayList<String>(Arrays.asList("b", "c", "a"));
        assertEquals(Arrays.asList("a", "b", "c"), CollectionFactory.sortNatural(items));
        assertEquals(Arrays.asList("a", "b", "c"), items);
        assertEquals(Arrays.asList("c", "b", "a"), CollectionFactory.sortWith(items, Collections.<String>reverseOrder()));

        Set<String> source = new HashSet<String>(Arrays.asList("y", "x", "z"));
        assertEquals(Arrays.asList("x", "y", "z"), CollectionFactory.sortedList(source));
        assertEquals(Arrays.asList("z", "y", "x"), CollectionFactory.sortedListWith(source, Collections.<String>reverseOrder()));
    }
}
