package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class RangeRulesTest {

    @Test
    public void rangesAreEqualOnlyWithBothBoundsEqual() {
        Range range = new Range(1, 5);
        assertEquals(range.hashCode(), new Range(1, 5).hashCode());
        assertNotEquals(range, new Range(2, 5));
        assertNotEquals(range, new Range(1, 6));
        assertNotEquals(range, null);
        assertNotEquals(range, "1 - 5");
        assertEquals("1 - 5", range.toString());
        assertFalse("the upper bound lies outside", range.includes(new Range(2, 9)));
    }
}
