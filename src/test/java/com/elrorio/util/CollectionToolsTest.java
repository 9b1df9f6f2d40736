package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class CollectionToolsTest {

    @Test
    public void copiesAreIndependentAndNullGivesAnEmptyCollection() {
        List<String> list = new ArrayList<String>(Arrays.asList("b", "a"));
        List<String> copy = CollectionTools.copy(list);
        List<Object> linked = CollectionTools.<Object, String>copyLinked(list);
        list.add("c");
        assertEquals(Arrays.asList("b", "a"), copy);
        assertEquals(Arrays.<Object>asList("b", "a"), linked);

        Set<String> set = new HashSet<String>(Arrays.asList("x"));
        Set<String> setCopy = CollectionTools.copy(set);
        Set<String> linkedSet = CollectionTools.copyLinked(set);
        set.add("y");
        assertEquals(1, setCopy.size());
        assertEquals(1, linkedSet.size());

        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("k", 1);
        Map<String, Integer> mapCopy = CollectionTools.copy(map);
        Map<String, Integer> linkedMap = CollectionTools.copyLinked(map);
        map.put("k", 2);
        assertEquals(Integer.valueOf(1), mapCopy.get("k"));
        assertEquals(Integer.valueOf(1), linkedMap.get("k"));

        assertTrue(CollectionTools.copy((List<String>) null).isEmpty());
        assertTrue(CollectionTools.copyLinked((List<String>) null).isEmpty());
        assertTrue(CollectionTools.copy((Set<String>) null).isEmpty());
        assertTrue(CollectionTools.copyLinked((Set<String>) null).isEmpty());
        assertTrue(CollectionTools.copy((Map<String, String>) null).isEmpty());
        assertTrue(CollectionTools.copyLinked((Map<String, String>) null).isEmpty());
    }

    @Test
    public void buildsCollectionsInTheGivenOrder() {
        assertEquals(Arrays.asList("b", "a", "b"), CollectionTools.list("b", "a", "b"));
        assertEquals("[b, a]", CollectionTools.set("b", "a", "b").toString());
        assertEquals("{b=2, a=1}", CollectionTools.map(new String[] {"b", "a"}, new Integer[] {2, 1}).toString());
        assertEquals("{z=26, y=25}",
                CollectionTools.map(Arrays.asList("z", "y", "x"), Arrays.asList(26, 25)).toString());
        assertEquals("[1, 2, 3]",
                CollectionTools.collect(Arrays.asList(1), new ArrayList<Integer>(), Arrays.asList(2, 3)).toString());
        assertArrayEquals(new String[] {"a", "b"}, CollectionTools.copy(new String[] {"a", "b", "c"}, new String[2]));
    }
}
