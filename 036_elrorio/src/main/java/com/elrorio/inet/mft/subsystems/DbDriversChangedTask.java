package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DBDriversChangedEvent;

class DbDriversChangedTask implements Runnable {

    final DBDriversChangedEvent event;
    final FailoverManager manager;

    DbDriversChangedTask(FailoverManager backup2, DBDriversChangedEvent dBDriversChangedEvent) {
        manager = backup2;
        event = dBDriversChangedEvent;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.managementService.setDbDrivers(event.getDrivers());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}
