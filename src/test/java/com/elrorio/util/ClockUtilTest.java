package com.elrorio.util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClockUtilTest {

    private ClockSource saved;
    private long nowMillis = 1000;

    @Before
    public void setUp() {
        saved = ClockUtil.getClock();
        ClockUtil.setClock(new ClockSource() {
            public long read(TimeScale scale) {
                return TimeScale.MILLISECONDS.convert(nowMillis, scale);
            }
        });
    }

    @After
    public void tearDown() {
        ClockUtil.setClock(saved);
    }

    @Test
    public void deadlineChecksUseTheClockAndIncludeTheDeadlineItself() {
        assertEquals(1000, ClockUtil.now(TimeScale.MILLISECONDS));
        assertEquals(1, ClockUtil.now(TimeScale.SECONDS));
        assertTrue(ClockUtil.isWithin(1000, TimeScale.MILLISECONDS));
        assertFalse(ClockUtil.isWithin(999, TimeScale.MILLISECONDS));
        assertTrue(ClockUtil.hasElapsed(1000, TimeScale.MILLISECONDS));
        assertFalse(ClockUtil.hasElapsed(1001, TimeScale.MILLISECONDS));
    }

    @Test
    public void relativeTimesAreMeasuredFromNow() {
        assertEquals(1250, ClockUtil.futureTime(250, TimeScale.MILLISECONDS));
        assertEquals(400, ClockUtil.ageSince(600, TimeScale.MILLISECONDS));
        assertEquals(-200, ClockUtil.elapsedSince(1200, TimeScale.MILLISECONDS));
    }

    @Test(timeout = 1000)
    public void sleepReturnsAtOnceForNonPositiveDurations() {
        ClockUtil.sleep(0, TimeScale.HOURS);
        ClockUtil.sleep(-5, TimeScale.HOURS);
        long start = System.nanoTime();
        ClockUtil.sleep(20, TimeScale.MILLISECONDS);
        assertTrue(System.nanoTime() - start >= 15000000L);
    }
}
