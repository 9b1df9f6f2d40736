package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeUtilTest {

    /** 2020-06-15T11:00:00Z: the same calendar day in the usual time zones. */
    private static final long JUNE_15_11_UTC = 1592218800000L;

    private static final long JUNE_15_MIDNIGHT_UTC = 1592179200000L;

    private TimeSource saved;

    @Before
    public void fixTheClock() {
        saved = TimeUtil.getClock();
        TimeUtil.setClock(new TimeSource() {
            public long currentTime() {
                return JUNE_15_11_UTC;
            }
        });
    }

    @After
    public void restoreTheClock() {
        TimeUtil.setClock(saved);
    }

    @Test
    public void comparesAndOffsetsAgainstTheClock() {
        long now = JUNE_15_11_UTC;
        assertEquals(now, TimeUtil.now());
        assertTrue(TimeUtil.isNowAtOrBefore(now));
        assertTrue(TimeUtil.isNowAtOrBefore(now + 1));
        assertFalse(TimeUtil.isNowAtOrBefore(now - 1));
        assertTrue(TimeUtil.isAtOrBeforeNow(now));
        assertTrue(TimeUtil.isAtOrBeforeNow(now - 1));
        assertFalse(TimeUtil.isAtOrBeforeNow(now + 1));

        assertEquals(now + 500, TimeUtil.fromNow(500));
        assertEquals(now - 500, TimeUtil.millisAgo(500));
        assertEquals(300, TimeUtil.elapsedSince(now - 300));
        assertEquals(300, TimeUtil.millisUntil(now + 300));
        assertEquals(-300, TimeUtil.millisUntil(now - 300));
    }

    @Test
    public void midnightAndNoonAreTakenInTheGivenZone() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        TimeZone plusTwo = TimeZone.getTimeZone("GMT+02:00");
        long hour = 3600000L;

        assertEquals(JUNE_15_MIDNIGHT_UTC, TimeUtil.midnightOf(JUNE_15_11_UTC, utc));
        assertEquals(JUNE_15_MIDNIGHT_UTC - 2 * hour, TimeUtil.midnightOf(JUNE_15_11_UTC, plusTwo));
        assertEquals(JUNE_15_MIDNIGHT_UTC + 12 * hour, TimeUtil.noonOf(JUNE_15_11_UTC + 1234, utc));
        assertEquals(JUNE_15_MIDNIGHT_UTC + 10 * hour, TimeUtil.noonOf(JUNE_15_11_UTC, plusTwo));

        assertEquals(JUNE_15_MIDNIGHT_UTC - 2 * hour, TimeUtil.midnightIn(plusTwo));
        assertEquals(JUNE_15_MIDNIGHT_UTC + 12 * hour, TimeUtil.noonIn(utc));
    }

    @Test
    public void sleepsOnlyForAPositiveInterval() {
        long start = System.nanoTime();
        TimeUtil.sleepMillis(0);
        TimeUtil.sleepMillis(-1000);
        assertTrue(System.nanoTime() - start < 500000000L);

        start = System.nanoTime();
        TimeUtil.sleepMillis(60);
        assertTrue(System.nanoTime() - start >= 40000000L);
    }
}
