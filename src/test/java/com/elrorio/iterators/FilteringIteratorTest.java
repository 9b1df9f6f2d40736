package com.elrorio.iterators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import com.elrorio.util.functor.UnaryPredicate;

import org.junit.Test;

public class FilteringIteratorTest {

    private static final UnaryPredicate<String> TWO_CHARS = new UnaryPredicate<String>() {
        @Override
        public boolean evaluate(String s) {
            return s.length() == 2;
        }
    };

    private static List<String> drain(Iterator<String> it) {
        List<String> result = new ArrayList<String>();
        while (it.hasNext()) {
            result.add(it.next());
        }
        return result;
    }

    @Test
    public void yieldsOnlyMatchingItemsFromEachKindOfSource() {
        List<String> items = Arrays.asList("a", "bb", "c", "dd", "e");
        assertEquals(List.of("bb", "dd"), drain(FilteringIterator.of(items, TWO_CHARS)));
        assertEquals(List.of("bb", "dd"), drain(FilteringIterator.of(new Vector<String>(items).elements(), TWO_CHARS)));
        assertFalse(FilteringIterator.of(List.of("a", "b"), TWO_CHARS).hasNext());
    }

    @Test
    public void removesOnlyTheItemJustReturned() {
        List<String> source = new ArrayList<String>(Arrays.asList("a", "bb", "c"));
        Iterator<String> it = FilteringIterator.of(source, TWO_CHARS);
        try {
            it.remove();
            fail("remove before next must be refused");
        } catch (IllegalStateException expected) {
        }
        assertEquals("bb", it.next());
        it.remove();
        assertEquals(List.of("a", "c"), source);
        try {
            it.remove();
            fail("a second remove must be refused");
        } catch (IllegalStateException expected) {
        }
        try {
            it.next();
            fail("next past the last match must fail");
        } catch (NoSuchElementException expected) {
        }
    }
}
