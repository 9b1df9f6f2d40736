package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class DelegatingTimerTask extends TimerTask {

    final OperationScheduler owner;

    DelegatingTimerTask(OperationScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onTimer();
    }
}
