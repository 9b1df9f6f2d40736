package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.TimeResolution;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NanoClockTest {

    private NanoTimeSource saved;

    @Before
    public void fixTheSource() {
        saved = NanoClock.getSource();
        NanoClock.setSource(new NanoTimeSource() {
            public long now(TimeResolution unit) {
                return 5000000L / unit.nanosPerUnit;
            }
        });
    }

    @After
    public void restoreTheSource() {
        NanoClock.setSource(saved);
    }

    @Test
    public void comparesAndOffsetsInTheAskedUnit() {
        assertEquals(5000, NanoClock.now(TimeResolution.MICROS));
        assertTrue(NanoClock.isAtOrBefore(5000, TimeResolution.MICROS));
        assertFalse(NanoClock.isAtOrBefore(4999, TimeResolution.MICROS));
        assertTrue(NanoClock.isAtOrAfter(5000, TimeResolution.MICROS));
        assertFalse(NanoClock.isAtOrAfter(5001, TimeResolution.MICROS));
        assertEquals(5000100, NanoClock.plusFromNow(100, TimeResolution.NANOS));
        assertEquals(4000, NanoClock.elapsedSince(1000, TimeResolution.MICROS));
        assertEquals(4000, NanoClock.elapsedSinceCopy(1000, TimeResolution.MICROS));
    }

    @Test
    public void sleepsOnlyForAPositiveDuration() {
        long start = System.nanoTime();
        NanoClock.sleep(0, TimeResolution.MICROS);
        NanoClock.sleep(-1000000, TimeResolution.MICROS);
        assertTrue(System.nanoTime() - start < 500000000L);

        start = System.nanoTime();
        NanoClock.sleep(50000, TimeResolution.MICROS);
        assertTrue(System.nanoTime() - start >= 30000000L);
    }
}
