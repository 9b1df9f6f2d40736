package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class PollingTask extends TimerTask {
    final KeyManagerService keyManagerService;

    PollingTask(KeyManagerService keyManagerService) {
        this.keyManagerService = keyManagerService;
    }

    @Override
    public void run() {
        keyManagerService.reload();
    }
}
