package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class PeriodicCheckCallbackTask
        extends TimerTask {
    final PeriodicCheckService owner;

    PeriodicCheckCallbackTask(PeriodicCheckService periodicCheckService) {
        owner = periodicCheckService;
    }

    @Override
    public void run() {
        owner.onTimer();
    }
}
