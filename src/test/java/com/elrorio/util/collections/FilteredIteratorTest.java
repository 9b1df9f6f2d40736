package com.elrorio.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.util.function.Predicate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import org.junit.Test;

public class FilteredIteratorTest {

    @Test
    public void yieldsOnlyMatchingElementsOfACombinedPredicateAndEndsCleanly() {
        Predicate<Integer> even = n -> n % 2 == 0;
        Predicate<Integer> filter = even.and(n -> n > 2).or(n -> n == 1);
        Iterator<Integer> it = new FilteredIterator<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6).iterator(), filter);

        assertTrue(it.hasNext());
        assertTrue(it.hasNext());
        assertEquals(Integer.valueOf(1), it.next());
        assertEquals(Integer.valueOf(4), it.next());
        assertEquals(Integer.valueOf(6), it.next());
        assertFalse(it.hasNext());
        try {
            it.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
        assertFalse(new FilteredIterator<Integer>(Arrays.asList(1, 3).iterator(), Predicate.not(n -> n % 2 == 1)).hasNext());
    }

    @Test
    public void removesOnlyTheElementJustReturned() {
        List<String> names = new ArrayList<String>(Arrays.asList("a.txt", "b.log", "c.txt"));
        Iterator<String> it = new FilteredIterator<String>(names.iterator(), s -> s.endsWith(".txt"));
        try {
            it.remove();
            fail();
        } catch (IllegalStateException expected) {
        }
        it.next();
        it.remove();
        assertEquals("[b.log, c.txt]", names.toString());
        it.hasNext();
        try {
            it.remove();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
