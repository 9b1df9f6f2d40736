package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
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

    @Test
    public void splitsOnEverySeparatorWithoutATrailingEmptyPart() {
        byte[][] parts = ArrayUtils2.split(new byte[] {9, 0, 0, 1, 2, 0, 0, 0, 0, 3, 0, 0}, new byte[] {0, 0});
        assertEquals(4, parts.length);
        assertArrayEquals(new byte[] {9}, parts[0]);
        assertArrayEquals(new byte[] {1, 2}, parts[1]);
        assertArrayEquals(new byte[0], parts[2]);
        assertArrayEquals(new byte[] {3}, parts[3]);
        byte[][] none = ArrayUtils2.split(new byte[] {5, 0, 6}, new byte[] {0, 0});
        assertEquals(1, none.length);
        assertArrayEquals(new byte[] {5, 0, 6}, none[0]);
    }

    @Test
    public void fillsCopiesJoinsAndComparesPrefixes() {
        assertArrayEquals(new byte[] {0, 7, 7, 0}, ArrayUtils2.fill(new byte[4], 1, 2, (byte) 7));
        assertArrayEquals(new byte[] {2, 3}, ArrayUtils2.copyRange(new byte[] {1, 2, 3, 4}, 1, 3));
        assertArrayEquals(new byte[] {3, 4}, ArrayUtils2.copyFrom(new byte[] {1, 2, 3, 4}, 2));
        assertArrayEquals(new byte[] {1, 2, 3}, ArrayUtils2.concat(new byte[] {1}, new byte[] {2, 3}));
        assertArrayEquals(new byte[] {1, 2}, ArrayUtils2.append(new byte[] {1}, (byte) 2));
        assertArrayEquals(new String[] {"b", "c"}, ArrayUtils2.copy(new String[] {"a", "b", "c"}, 1, new String[2]));

        assertTrue(ArrayUtils2.contains(new String[] {null, "x"}, "x"));
        assertFalse(ArrayUtils2.contains(new String[] {null, "x"}, null));

        assertTrue(ArrayUtils2.startsWithAt(new byte[] {1, 2, 3}, new byte[] {1, 2, 9}, 2));
        assertFalse(ArrayUtils2.startsWithAt(new byte[] {1, 2, 3}, new byte[] {1, 2, 9}, 3));
        assertFalse(ArrayUtils2.startsWithAt(new byte[] {1}, new byte[] {1, 2}, 2));
        assertTrue(ArrayUtils2.endsWithAt(new byte[] {1, 2, 3, 4}, new byte[] {2, 3}, 3));
        assertFalse(ArrayUtils2.endsWith(new byte[] {1}, new byte[] {0, 1}));
    }
}
