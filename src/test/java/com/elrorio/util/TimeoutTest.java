package com.elrorio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TimeoutTest {

    @Test
    public void theIntervalRunsFromTheLastSetValue() {
        Timeout timeout = new Timeout(60000);
        assertFalse(timeout.isExceeded());
        assertTrue(timeout.remainTime() > 50000 && timeout.remainTime() <= 60000);

        timeout.setValue(40);
        assertTrue(timeout.remainTime() <= 40);
        long start = System.currentTimeMillis();
        timeout.waitUntilExceeded();
        assertTrue(System.currentTimeMillis() - start >= 39);
        assertTrue(timeout.isExceeded());
        assertTrue(timeout.remainTime() < 0);
    }

    @Test
    public void onlyAPositiveIntervalIsAccepted() {
        try {
            new Timeout(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        Timeout timeout = new Timeout(1000);
        try {
            timeout.setValue(-5);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(timeout.remainTime() > 0);
    }
}
