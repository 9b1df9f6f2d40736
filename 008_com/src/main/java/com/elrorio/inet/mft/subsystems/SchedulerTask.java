package com.elrorio.inet.mft.subsystems;

import java.util.TimerTask;

/**
 * Timer task that triggers the monitor runner.
 */
class SchedulerTask extends TimerTask {
    final MonitorRunner runner;

    SchedulerTask(MonitorRunner runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        runner.onTimer();
    }
}
