package com.elrorio.util.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.util.function.Predicate;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.junit.Test;

public class FilteredIteratorTest {

    private static final Predicate<Integer> EVEN = new Predicate<Integer>() {
        @Override
        public boolean test(Integer value) {
            return value % 2 == 0;
        }
    };

    /** Only the values the filter accepts come out, in order, and hasNext() may be asked repeatedly without skipping any. */
    @Test
    public void yieldsOnlyAcceptedValuesInOrder() {
        Iterator<Integer> it = FilteredIterator.filter(Arrays.asList(1, 2, 3, 5, 4, 7), EVEN);
        assertTrue(it.hasNext());
        assertTrue(it.hasNext());
        assertEquals(Integer.valueOf(2), it.next());
        assertEquals(Integer.valueOf(4), it.next());
        assertFalse(it.hasNext());
        try {
            it.next();
            fail("exhausted");
        } catch (NoSuchElementException expected) {
        }
    }

    /** An enumeration source is filtered the same way, through its iterator view. */
    @Test
    public void filtersAnEnumerationSource() {
        Iterator<Integer> it = FilteredIterator.filter(Collections.enumeration(Arrays.asList(3, 6, 9, 12)), EVEN);
        assertEquals(Integer.valueOf(6), it.next());
        assertEquals(Integer.valueOf(12), it.next());
        assertFalse(it.hasNext());
    }
}
