package com.elrorio.inet.mft.management.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.junit.Test;

public class ExpiryWindowTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void usesTheExpiredValueOncePastTheExpiryOrWhenTheClockWasTurnedBack() {
        ExpiryWindow window = new ExpiryWindow(100, 5);
        long now = System.currentTimeMillis();
        Date future = new Date(now + DAY);

        assertEquals(100, window.valueAt(null, now + DAY));
        assertEquals(100, window.valueAt(future, now - DAY));
        assertEquals(5, window.valueAt(new Date(now - DAY), now - 2 * DAY));
        assertEquals(5, window.valueAt(future, now + DAY));

        assertTrue(window.isValueBefore(101, future, now - DAY));
        assertFalse(window.isValueBefore(100, future, now - DAY));
        assertTrue(window.isValueBefore(6, new Date(now - DAY), now - 2 * DAY));
    }
}
