package com.elrorio.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

import com.elrorio.util.function.Predicate;

public class FilteredIteratorTest {

    private static final Predicate<Integer> ODD = new Predicate<Integer>() {
        public boolean test(Integer value) {
            return value % 2 != 0;
        }
    };

    @Test
    public void yieldsOnlyMatchingElements() {
        Iterator<Integer> it = FilteredIterator.filter(Arrays.asList(2, 3, 4, 5, 6), ODD);
        // hasNext may be asked repeatedly without skipping an element
        assertTrue(it.hasNext());
        assertTrue(it.hasNext());
        assertEquals(Integer.valueOf(3), it.next());
        assertEquals(Integer.valueOf(5), it.next());
        assertFalse(it.hasNext());
        try {
            it.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void removesTheLastReturnedElementFromTheSource() {
        List<Integer> source = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4));
        Iterator<Integer> it = FilteredIterator.filter(source, ODD);
        it.next();
        it.remove();
        assertEquals(Arrays.asList(2, 3, 4), source);
        // a second remove without next, or a remove after hasNext moved the source, is refused
        try {
            it.remove();
            fail();
        } catch (IllegalStateException expected) {
        }
        it.hasNext();
        try {
            it.remove();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(Arrays.asList(2, 3, 4), source);
    }
}
