package com.elrorio.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PriorityTest {

    @Test
    public void prioritiesOrderByTheirValue() {
        Priority[] sorted = {Priority.FOURTH, Priority.FIRST, Priority.THIRD, Priority.SECOND};
        Arrays.sort(sorted);
        assertArrayEquals(new Priority[]{Priority.FIRST, Priority.SECOND, Priority.THIRD, Priority.FOURTH}, sorted);
        assertTrue(Priority.FIRST.compareTo(Priority.SECOND) < 0);
        assertTrue(Priority.FOURTH.compareTo(Priority.THIRD) > 0);
        assertEquals(0, Priority.THIRD.compareTo(Priority.THIRD));
        assertEquals(3, Priority.THIRD.getValue());
    }
}
