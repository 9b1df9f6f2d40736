package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class ExpiryTask extends TimerTask {

    final ExpiryScheduler scheduler;

    ExpiryTask(ExpiryScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.checkExpirations();
    }
}
