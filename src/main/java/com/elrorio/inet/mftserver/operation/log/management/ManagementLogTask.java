package com.elrorio.inet.mftserver.operation.log.management;

import java.util.TimerTask;

class ManagementLogTask extends TimerTask {

    final ManagementLogService logService;

    ManagementLogTask(ManagementLogService service) {
        logService = service;
    }

    @Override
    public void run() {
        logService.purgeExpiredRecords();
    }
}
