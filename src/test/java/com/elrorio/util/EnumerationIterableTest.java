package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class EnumerationIterableTest {

    @Test
    public void iteratesTheEnumerationOnceSharedByAllIteratorsWithoutRemoval() {
        Vector<String> names = new Vector<>(Arrays.asList("a", "b", "c"));
        Iterable<String> iterable = EnumerationIterable.wrap(names.elements());

        Iterator<String> first = iterable.iterator();
        assertEquals("a", first.next());
        try {
            first.remove();
            fail("removal is not supported");
        } catch (UnsupportedOperationException expected) {
        }

        List<String> rest = new ArrayList<>();
        for (String name : iterable) {
            rest.add(name);
        }
        assertEquals(Arrays.asList("b", "c"), rest);
        assertFalse(iterable.iterator().hasNext());
        assertEquals(3, names.size());
    }
}
