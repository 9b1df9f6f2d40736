package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArrayUtils2Test {

    @Test
    public void findsSubarraysAfterPartialMatchesAndWithinBounds() {
        byte[] data = {1, 2, 1, 2, 3, 4};
        assertEquals(2, ArrayUtils2.indexOf(data, new byte[] {1, 2, 3}));
        assertEquals(-1, ArrayUtils2.indexOf(data, new byte[] {1, 2, 3}, 0, 4));
        assertEquals(-1, ArrayUtils2.indexOf(data, new byte[] {4, 5}));
        assertEquals(2, ArrayUtils2.indexOf(data, (byte) 1, 1));
        assertEquals(2, ArrayUtils2.lastIndexOf(data, (byte) 1));
        assertEquals(-1, ArrayUtils2.lastIndexOf(data, (byte) 1, 3));
        assertTrue(ArrayUtils2.startsWith(data, new byte[] {1, 2}));
        assertTrue(ArrayUtils2.endsWith(data, new byte[] {3, 4}));
        assertFalse(ArrayUtils2.matchesAt(data, new byte[] {3, 4, 5}, 4));
        assertFalse(ArrayUtils2.matchesAt(data, new byte[] {1}, -1));
    }
}
