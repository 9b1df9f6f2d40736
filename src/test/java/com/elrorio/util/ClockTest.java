package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClockTest {

    private final TimeSource system = Clock.getClock();
    private final AtomicLong now = new AtomicLong(10000L);

    @Before
    public void fixTheClock() {
        Clock.setClock(now::get);
    }

    @After
    public void restoreClock() {
        Clock.setClock(system);
    }

    @Test
    public void theCurrentTimeItselfCountsAsBothBeforeAndAfterAndAsPast() {
        assertTrue(Clock.isBefore(10000L));
        assertTrue(Clock.isBefore(10001L));
        assertFalse(Clock.isBefore(9999L));

        assertTrue(Clock.isAfter(10000L));
        assertTrue(Clock.isAfter(9999L));
        assertFalse(Clock.isAfter(10001L));

        assertTrue(Clock.isPast(10000L));
        assertTrue(Clock.isDue(9999L));
        assertTrue(Clock.isPending(10001L));
        assertFalse(Clock.isPending(10000L));
    }

    @Test
    public void offsetsAndElapsedTimesAreTakenFromTheClockSource() {
        assertEquals(10250L, Clock.fromNow(250L));
        assertEquals(10250L, Clock.timeFromNow(250L));
        assertEquals(9750L, Clock.ago(250L));
        assertEquals(400L, Clock.elapsedSince(9600L));
        now.set(20000L);
        assertEquals(10400L, Clock.millisSince(9600L));
        assertEquals(20000L, Clock.now());
    }
}
