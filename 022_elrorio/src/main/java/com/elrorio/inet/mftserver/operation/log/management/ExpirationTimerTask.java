package com.elrorio.inet.mftserver.operation.log.management;

import java.util.TimerTask;

class ExpirationTimerTask extends TimerTask {

    final ManagementLogService2 service;

    ExpirationTimerTask(ManagementLogService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.expireRecords();
    }

}
