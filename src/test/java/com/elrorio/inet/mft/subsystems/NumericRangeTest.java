package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumericRangeTest {

    /** A memory region holds both of its bounds and nothing outside them. */
    @Test
    public void containsBothBoundsAndNothingOutside() {
        NumericRange region = new NumericRange(50, 80, null);
        assertTrue(region.contains(50));
        assertTrue(region.contains(65));
        assertTrue(region.contains(80));
        assertFalse(region.contains(49));
        assertFalse(region.contains(81));
    }
}
