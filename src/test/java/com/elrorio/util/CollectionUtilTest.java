package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;

public class CollectionUtilTest {

    @Test
    public void streamsEveryElementOfAnEnumerationInOrder() {
        assertEquals(Arrays.asList("a", "b", "c"),
                CollectionUtil.streamOf(Collections.enumeration(Arrays.asList("a", "b", "c"))).collect(Collectors.toList()));
        // a short-circuiting stream takes the elements one at a time
        assertEquals("b", CollectionUtil.streamOf(Collections.enumeration(Arrays.asList("a", "b", "c")))
                .filter(s -> !s.equals("a")).findFirst().get());
        assertEquals(0L, CollectionUtil.streamOf(Collections.emptyEnumeration()).count());
    }

    @Test
    public void buildersKeepTheirOrderAndCopiesOfNullAreEmpty() {
        assertEquals(Arrays.asList("b", "a", "c"), new ArrayList<Object>(CollectionUtil.linkedHashSetOf("b", "a", "b", "c")));
        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<Object>(CollectionUtil.treeSetOf("c", "a", "b", "a")));
        assertTrue(CollectionUtil.enumSetOf(TimeUnit.class).isEmpty());
        assertEquals(2, CollectionUtil.enumSetOf(TimeUnit.class, TimeUnit.DAYS, TimeUnit.SECONDS, TimeUnit.DAYS).size());

        assertTrue(CollectionUtil.copyToArrayList(null).isEmpty());
        assertTrue(CollectionUtil.copyToLinkedList(null).isEmpty());
        assertTrue(CollectionUtil.copyToHashSet(null).isEmpty());
        assertTrue(CollectionUtil.copyToLinkedHashSet(null).isEmpty());
        assertTrue(CollectionUtil.copyToHashMap(null).isEmpty());
        assertTrue(CollectionUtil.copyToLinkedHashMap(null).isEmpty());
        List<String> source = new ArrayList<String>(Arrays.asList("x", "y"));
        List<String> copy = CollectionUtil.copyToArrayList(source);
        assertNotSame(source, copy);
        source.clear();
        assertEquals(2, copy.size());

        List<String> names = Arrays.asList("bb", "a", "ccc");
        assertEquals(Arrays.asList("a", "bb", "ccc"), CollectionUtil.sortedList(names));
        assertEquals(Arrays.asList("ccc", "bb", "a"),
                CollectionUtil.sortedListWith(names, Collections.reverseOrder()));
        assertEquals(Arrays.asList("bb", "a", "ccc"), names);
    }
}
