package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ClocksTest {

    private final TimeSource system = Clocks.getClock();

    @After
    public void restoreClock() {
        Clocks.setClock(system);
    }

    @Test
    public void comparesAndOffsetsAgainstTheSetClock() {
        Clocks.setClock(() -> 1000L);

        assertTrue(Clocks.isNowAtOrBefore(1000L));
        assertFalse(Clocks.isNowAtOrBefore(999L));
        assertTrue(Clocks.isNowAtOrAfter(1000L));
        assertFalse(Clocks.isNowAtOrAfter(1001L));
        assertEquals(1500L, Clocks.fromNow(500L));
        assertEquals(400L, Clocks.timeSince(600L));
        assertEquals(400L, Clocks.elapsedSince(600L));
    }
}
