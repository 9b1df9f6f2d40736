package com.elrorio.util.collect;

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

import com.elrorio.util.combinator.Predicate;

public class FilterIteratorTest {

    private static final Predicate<Integer> EVEN = new Predicate<Integer>() {
        public boolean test(Integer value) {
            return value % 2 == 0;
        }
    };

    @Test
    public void yieldsOnlyMatchingElementsAndRemovesTheLastOneReturned() {
        List<Integer> numbers = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
        Iterator<Integer> evens = FilterIterator.filter(numbers, EVEN);
        assertTrue(evens.hasNext());
        assertTrue(evens.hasNext());
        assertEquals(Integer.valueOf(2), evens.next());
        assertEquals(Integer.valueOf(4), evens.next());
        evens.remove();
        assertEquals(Integer.valueOf(6), evens.next());
        assertFalse(evens.hasNext());
        assertEquals(Arrays.asList(1, 2, 3, 5, 6, 7), numbers);
        try {
            evens.next();
            fail();
        } catch (NoSuchElementException expected) {
            // exhausted
        }
    }

    @Test
    public void refusesRemoveBeforeNextOrAfterLookingAhead() {
        List<Integer> numbers = new ArrayList<Integer>(Arrays.asList(2, 4));
        Iterator<Integer> evens = FilterIterator.filter(numbers.iterator(), EVEN);
        try {
            evens.remove();
            fail("nothing returned yet");
        } catch (IllegalStateException expected) {
            // refused
        }
        evens.next();
        // hasNext moved the source past the returned element, so removing now would hit the wrong one
        evens.hasNext();
        try {
            evens.remove();
            fail("looked ahead");
        } catch (IllegalStateException expected) {
            // refused
        }
        assertEquals(2, numbers.size());
    }
}
