package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class ScheduledWorkerTask extends TimerTask {

    final ScheduledWorker owner;

    ScheduledWorkerTask(ScheduledWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onTimer();
    }
}
