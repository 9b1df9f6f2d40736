package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DBDriversChangedEvent;

class DbDriversUpdateTask implements Runnable {

    final DBDriversChangedEvent event;
    final FailoverService failoverService;

    DbDriversUpdateTask(FailoverService failoverService, DBDriversChangedEvent event) {
        this.failoverService = failoverService;
        this.event = event;
    }

    public void run() {
        try {
            failoverService.manager.setDbDrivers(event.getDrivers());
        } catch (Exception e) {
            failoverService.logFailure(e);
        }
    }

}
