package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RangeTest {

    @Test
    public void decidesInclusionOverlapAndOrder() {
        Range range = new Range(1, 5);
        assertTrue(range.includes(1));
        assertTrue(range.includes(5));
        assertFalse(range.includes(6));
        assertTrue(range.includes(new Range(2, 5)));
        assertFalse(range.includes(new Range(0, 3)));
        assertTrue(range.overlaps(new Range(5, 9)));
        assertTrue(range.overlaps(new Range(0, 9)));
        assertTrue(range.overlaps(new Range(2, 3)));
        assertFalse(range.overlaps(new Range(6, 9)));
        assertTrue(range.compareTo(new Range(1, 7)) < 0);
        assertTrue(new Range(1, 7).compareTo(new Range(2, 3)) < 0);
        assertEquals(0, range.compareTo(new Range(1, 5)));
        assertEquals(new Range(1, 5), range);
    }

    @Test
    public void refusesReversedOrMixedBounds() {
        try {
            new Range(5, 1);
            fail("reversed bounds must be refused");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new Range(1, 5L);
            fail("bounds of different types must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
