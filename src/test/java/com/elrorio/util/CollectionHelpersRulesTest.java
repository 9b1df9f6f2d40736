package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CollectionHelpersRulesTest {

    @Test
    public void sortingSortsInPlaceWhileSortedCopiesLeaveTheSourceAlone() {
        List<String> items = new ArrayList<String>(Arrays.asList("b", "c", "a"));
        List<String> copy = CollectionHelpers.sortedCopy(items);
        assertEquals(Arrays.asList("a", "b", "c"), copy);
        assertEquals(Arrays.asList("b", "c", "a"), items);
        List<String> reversed = CollectionHelpers.sortedCopyWith(items, Comparator.reverseOrder());
        assertEquals(Arrays.asList("c", "b", "a"), reversed);
        assertNotSame(items, reversed);

        assertSame(items, CollectionHelpers.sortNatural(items));
        assertEquals(Arrays.asList("a", "b", "c"), items);
        assertSame(items, CollectionHelpers.sortWith(items, Comparator.reverseOrder()));
        assertEquals(Arrays.asList("c", "b", "a"), items);
    }

    @Test
    public void setsKeepTheirOwnOrderAndEnumSetsMayBeEmpty() {
        assertEquals(Arrays.asList("b", "a"),
                new ArrayList<String>(CollectionHelpers.<String, String>linkedHashSetOf("b", "a", "b")));
        assertEquals(Arrays.asList("a", "b"),
                new ArrayList<String>(CollectionHelpers.<String, String>treeSetOf("b", "a", "b")));
        assertEquals(EnumSet.noneOf(RetentionPolicy.class), CollectionHelpers.enumSetOf(RetentionPolicy.class));
        assertEquals(EnumSet.of(RetentionPolicy.SOURCE, RetentionPolicy.RUNTIME),
                CollectionHelpers.enumSetOf(RetentionPolicy.class, RetentionPolicy.RUNTIME, RetentionPolicy.SOURCE));
    }

    @Test
    public void copiesOfNothingAreEmptyAndCopiesAreDetached() {
        assertTrue(CollectionHelpers.copyOfList(null).isEmpty());
        assertTrue(CollectionHelpers.copyOfLinkedList(null).isEmpty());
        assertTrue(CollectionHelpers.copyOfSet(null).isEmpty());
        assertTrue(CollectionHelpers.copyOfLinkedHashSet(null).isEmpty());
        assertTrue(CollectionHelpers.copyOfMap(null).isEmpty());
        assertTrue(CollectionHelpers.copyOfLinkedHashMap(null).isEmpty());

        List<String> source = new ArrayList<String>(Arrays.asList("x"));
        List<String> copy = CollectionHelpers.copyOfList(source);
        copy.add("y");
        assertEquals(Arrays.asList("x"), source);

        Map<String, Integer> zipped = CollectionHelpers.zipCollectionsToMap(Arrays.asList("a"), Arrays.asList(1, 2));
        assertEquals("{a=1}", zipped.toString());
    }
}
