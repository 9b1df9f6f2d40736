package com.elrorio.util.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class CollectionToolsTest {

    @Test
    public void copiesAreIndependentAndNullGivesAnEmptyCollection() {
        List<String> list = new ArrayList<String>(Arrays.asList("b", "a"));
        List<String> copy = CollectionTools.copy(list);
        List<String> linked = CollectionTools.copyLinked(list);
        list.add("c");
        assertEquals(Arrays.asList("b", "a"), copy);
        assertEquals(Arrays.asList("b", "a"), linked);
        assertTrue(linked instanceof LinkedList);

        Set<String> set = new HashSet<String>(Arrays.asList("x", "y"));
        Set<String> setCopy = CollectionTools.copy(set);
        assertEquals(set, setCopy);
        assertNotSame(set, setCopy);
        assertEquals(Arrays.asList("q", "p"), new ArrayList<String>(CollectionTools.copyLinked(CollectionTools.set("q", "p"))));

        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("k", 1);
        Map<String, Integer> mapCopy = CollectionTools.copy(map);
        map.put("k", 2);
        assertEquals(Integer.valueOf(1), mapCopy.get("k"));
        assertEquals(Integer.valueOf(2), CollectionTools.copyLinked(map).get("k"));

        assertTrue(CollectionTools.copy((List<String>) null).isEmpty());
        assertTrue(CollectionTools.copyLinked((List<String>) null).isEmpty());
        assertTrue(CollectionTools.copy((Set<String>) null).isEmpty());
        assertTrue(CollectionTools.copyLinked((Set<String>) null).isEmpty());
        assertTrue(CollectionTools.copy((Map<String, String>) null).isEmpty());
        assertTrue(CollectionTools.copyLinked((Map<String, String>) null).isEmpty());
    }

    @Test
    public void mapsPairKeysWithValuesInOrder() {
        Map<String, Integer> fromArrays = CollectionTools.map(new String[] {"b", "a"}, new Integer[] {2, 1});
        assertEquals("{b=2, a=1}", fromArrays.toString());
        Map<String, Integer> fromLists = CollectionTools.map(Arrays.asList("z", "y", "x"), Arrays.asList(26, 25));
        assertEquals("{z=26, y=25}", fromLists.toString());
        assertEquals("{}", CollectionTools.map(Arrays.asList("z"), new ArrayList<Integer>()).toString());
    }

    @Test
    public void findsTheFirstMatchingElement() {
        Function<String, Boolean> longWord = new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) {
                return s.length() > 3;
            }
        };
        assertEquals("three", CollectionTools.find(CollectionTools.list("one", "three", "seven"), longWord));
        assertNull(CollectionTools.find(CollectionTools.list("one", "two"), longWord));
    }

    @Test
    public void copiesAsManyElementsAsTheTargetHolds() {
        String[] target = new String[2];
        assertArrayEquals(new String[] {"a", "b"}, CollectionTools.copy(new String[] {"a", "b", "c"}, target));
    }
}
