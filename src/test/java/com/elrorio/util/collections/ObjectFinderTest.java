package com.elrorio.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import org.junit.Test;

public class ObjectFinderTest {

    private final ObjectFinder finder = new ObjectFinder(new Criterion() {
        public boolean accepts(Object object) {
            return object != null && object.toString().startsWith("b");
        }
    });

    private static final List<String> WORDS = Arrays.asList("apple", null, "banana", "cherry", "blueberry");

    @Test
    public void findReturnsTheFirstAcceptedElementOfEachKindOfSource() {
        assertEquals("banana", finder.find(WORDS.iterator()));
        assertEquals("banana", finder.find((Collection) new LinkedHashSet<String>(WORDS)));
        assertEquals("banana", finder.find((List) WORDS));
        assertEquals("banana", finder.find(WORDS.toArray()));

        List<String> none = Arrays.asList("apple", "cherry");
        assertNull(finder.find(none.iterator()));
        assertNull(finder.find((Collection) new LinkedHashSet<String>(none)));
        assertNull(finder.find((List) none));
        assertNull(finder.find(none.toArray()));
    }

    @Test
    public void findAllKeepsEveryAcceptedElementInOrder() {
        List<String> expected = Arrays.asList("banana", "blueberry");
        assertEquals(expected, finder.findAll(WORDS.iterator()));
        assertEquals(expected, finder.findAll((Collection) new LinkedHashSet<String>(WORDS)));
        assertEquals(expected, finder.findAll((List) WORDS));
        assertEquals(expected, finder.findAll(WORDS.toArray()));
        assertTrue(finder.findAll((List) Arrays.asList("apple")).isEmpty());
    }

    @Test
    public void aMissingSourceFindsNothing() {
        assertNull(finder.find((Iterator) null));
        assertNull(finder.find((Collection) null));
        assertNull(finder.find((List) null));
        assertNull(finder.find((Object[]) null));
        assertTrue(finder.findAll((Iterator) null).isEmpty());
        assertTrue(finder.findAll((Collection) null).isEmpty());
        assertTrue(finder.findAll((List) null).isEmpty());
        assertTrue(finder.findAll((Object[]) null).isEmpty());
    }

    @Test
    public void aCriterionIsRequired() {
        try {
            new ObjectFinder(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
