package com.elrorio.inet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DelayTimerTest {

    @Test
    public void finishesWhenTheDelayHasPassed() throws Exception {
        DelayTimer timer = new DelayTimer(false, 10L);
        timer.setDaemon(true);
        assertFalse(timer.getFinished());
        timer.start();
        timer.join(2000);
        assertTrue(timer.getFinished());
    }

    @Test
    public void settingFinishedWakesTheSleepingThread() throws Exception {
        DelayTimer timer = new DelayTimer(false, 60000L);
        timer.setDaemon(true);
        timer.start();
        timer.setFinished(true);
        timer.join(2000);
        assertFalse(timer.isAlive());
        assertTrue(timer.getFinished());
    }
}
