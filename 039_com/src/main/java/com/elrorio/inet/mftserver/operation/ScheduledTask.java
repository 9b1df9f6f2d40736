package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class ScheduledTask
extends TimerTask {
    final MftKeyService owner;

    ScheduledTask(MftKeyService mftKeyService) {
        this.owner = mftKeyService;
    }

    @Override
    public void run() {
        this.owner.refreshAll();
    }
}
