package com.elrorio.inet.mft.management.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.junit.Test;

public class TimedLimitTest {

    private static final long HOUR = 3600000L;

    private final TimedLimit limit = new TimedLimit(10, 2);

    @Test
    public void theStartLimitHoldsWithoutDateAndBeforeExpiry() {
        Date future = new Date(System.currentTimeMillis() + HOUR);
        assertEquals(10, limit.selectLimit(null, 0));
        assertEquals(10, limit.selectLimit(future, System.currentTimeMillis() - HOUR));
        assertTrue(limit.isBelowLimit(11, future, 0));
        assertFalse(limit.isBelowLimit(10, future, 0));
        assertFalse(limit.isBelowLimit(3, null, 0));
    }

    @Test
    public void theEndLimitHoldsOnceExpiredOrWhenTheClockWentBack() {
        Date past = new Date(System.currentTimeMillis() - HOUR);
        Date future = new Date(System.currentTimeMillis() + HOUR);
        assertEquals(2, limit.selectLimit(past, 0));
        assertTrue(limit.isBelowLimit(3, past, 0));
        assertFalse(limit.isBelowLimit(2, past, 0));
        long later = System.currentTimeMillis() + HOUR;
        assertEquals(2, limit.selectLimit(future, later));
        assertTrue(limit.isBelowLimit(3, future, later));
    }
}
