package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;

public class Clock2Test {

    private static final long MARCH_15_2020_NOON_UTC = 1584273600000L;
    private static final long HOUR = 3600000L;

    private final TimeSource2 system = Clock2.getSource();

    @After
    public void restoreSource() {
        Clock2.setSource(system);
    }

    @Test
    public void comparesAndOffsetsAgainstTheSetSource() {
        Clock2.setSource(() -> 1000L);
        assertTrue(Clock2.isAtOrBefore(1000L));
        assertFalse(Clock2.isAtOrBefore(999L));
        assertTrue(Clock2.isAtOrAfter(1000L));
        assertFalse(Clock2.isAtOrAfter(1001L));
        assertEquals(1250L, Clock2.addToNow(250L));
        assertEquals(750L, Clock2.subtractFromNow(250L));
        assertEquals(400L, Clock2.elapsedSince(600L));
        assertEquals(300L, Clock2.timeUntil(1300L));
    }

    @Test
    public void findsMidnightAndNoonOfTheDayInTheGivenZone() {
        long when = MARCH_15_2020_NOON_UTC + 3 * 60000L + 4567L;
        TimeZone utc = TimeZone.getTimeZone("UTC");
        assertEquals(MARCH_15_2020_NOON_UTC - 12 * HOUR, Clock2.midnightOf(when, utc));
        assertEquals(MARCH_15_2020_NOON_UTC, Clock2.noonOf(when, utc));
        assertEquals(MARCH_15_2020_NOON_UTC - 2 * HOUR, Clock2.noonOf(when, TimeZone.getTimeZone("GMT+02:00")));

        Clock2.setSource(() -> when);
        assertEquals(MARCH_15_2020_NOON_UTC - 12 * HOUR, Clock2.midnightInZone(utc));
    }
}
