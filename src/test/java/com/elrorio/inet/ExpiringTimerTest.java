package com.elrorio.inet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpiringTimerTest {

    @Test
    public void expiresWhenTheDelayHasPassed() throws Exception {
        ExpiringTimer timer = new ExpiringTimer(false, 10L);
        timer.setDaemon(true);
        assertFalse(timer.isExpired());
        timer.start();
        timer.join(2000);
        assertTrue(timer.isExpired());
    }

    @Test
    public void settingExpiredWakesTheSleepingThread() throws Exception {
        ExpiringTimer timer = new ExpiringTimer(false, 60000L);
        timer.setDaemon(true);
        timer.start();
        timer.setExpired(true);
        timer.join(2000);
        assertFalse(timer.isAlive());
        assertTrue(timer.isExpired());
    }
}
