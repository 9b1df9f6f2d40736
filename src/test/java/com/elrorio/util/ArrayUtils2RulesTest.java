package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArrayUtils2RulesTest {

    @Test
    public void searchesStopAtAMismatchOrTheGivenLength() {
        byte[] data = {1, 2, 3, 4};
        assertFalse(ArrayUtils2.startsWith(data, new byte[] {1, 3}));
        assertTrue(ArrayUtils2.matchesAt(data, new byte[] {2, 3}, 1));
        assertEquals(-1, ArrayUtils2.indexOf(data, (byte) 9));
        assertEquals(-1, ArrayUtils2.indexOf(data, (byte) 4, 0, 3));
        assertEquals(3, ArrayUtils2.indexOf(data, (byte) 4, 0, 4));
        assertFalse(ArrayUtils2.startsWithAt(new byte[] {1, 2, 3}, new byte[] {1}, 2));
    }

    @Test
    public void hexStringsPadSingleDigitsAndHonourTheSize() {
        assertEquals("[05]", ArrayUtils2.toHexString(new byte[] {5}));
        assertEquals("[ab]", ArrayUtils2.toHexString(new byte[] {(byte) 0xAB, 1}, 1));
        assertEquals("[ff]", ArrayUtils2.toHexString(new byte[] {(byte) 0xFF}, 10));
        assertEquals("[0a]", ArrayUtils2.toHexString(new int[] {10}));
        assertEquals("[1f4]", ArrayUtils2.toHexString(new int[] {500}));
        assertEquals("[0c]", ArrayUtils2.toHexString(new long[] {12L}));
        assertEquals("[10000000000]", ArrayUtils2.toHexString(new long[] {1L << 40}));
        assertEquals("[x]", ArrayUtils2.toString(new Object[] {"x"}));
    }
}
