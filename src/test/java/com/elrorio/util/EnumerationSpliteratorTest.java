package com.elrorio.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Spliterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EnumerationSpliteratorTest {

    @Test
    public void advancesThroughTheEnumerationOneByOneAndThenReportsTheEnd() {
        EnumerationSpliterator<String> spliterator = new EnumerationSpliterator<String>(
                Long.MAX_VALUE, Spliterator.ORDERED, Collections.enumeration(Arrays.asList("a", "b")));
        final List<String> seen = new ArrayList<String>();
        assertTrue(spliterator.tryAdvance(seen::add));
        assertEquals(Arrays.asList("a"), seen);
        assertTrue(spliterator.tryAdvance(seen::add));
        assertFalse(spliterator.tryAdvance(seen::add));
        assertEquals(Arrays.asList("a", "b"), seen);
    }

    @Test
    public void forEachRemainingVisitsEveryRemainingElement() {
        EnumerationSpliterator<Integer> spliterator = new EnumerationSpliterator<Integer>(
                Long.MAX_VALUE, Spliterator.ORDERED, Collections.enumeration(Arrays.asList(1, 2, 3)));
        final List<Integer> seen = new ArrayList<Integer>();
        spliterator.tryAdvance(seen::add);
        spliterator.forEachRemaining(seen::add);
        assertEquals(Arrays.asList(1, 2, 3), seen);
    }
}
