package com.elrorio.inet.mft.management.server.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.junit.Test;

public class LimitTest {

    private static final long HOUR = 3600000L;

    private final Limit limit = new Limit(10, 2);

    @Test
    public void theCommonValueHoldsWithoutDateAndBeforeExpiry() {
        Date future = new Date(System.currentTimeMillis() + HOUR);
        assertEquals(10, limit.getValue(null, 0));
        assertEquals(10, limit.getValue(future, System.currentTimeMillis() - HOUR));
        assertTrue(limit.isExceeded(11, future, 0));
        assertFalse(limit.isExceeded(10, future, 0));
        assertFalse(limit.isExceeded(3, null, 0));
    }

    @Test
    public void theExpiredValueHoldsOnceExpiredOrWhenTheClockWentBack() {
        Date past = new Date(System.currentTimeMillis() - HOUR);
        Date future = new Date(System.currentTimeMillis() + HOUR);
        assertEquals(2, limit.getValue(past, 0));
        assertTrue(limit.isExceeded(3, past, 0));
        assertFalse(limit.isExceeded(2, past, 0));
        long later = System.currentTimeMillis() + HOUR;
        assertEquals(2, limit.getValue(future, later));
        assertTrue(limit.isExceeded(3, future, later));
    }
}
