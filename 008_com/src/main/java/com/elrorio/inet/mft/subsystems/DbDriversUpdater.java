package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DBDriversChangedEvent;

class DbDriversUpdater implements Runnable {

    final DBDriversChangedEvent event;
    final DomainManager domainManager;

    DbDriversUpdater(DomainManager domainManager, DBDriversChangedEvent event) {
        this.domainManager = domainManager;
        this.event = event;
    }

    public void run() {
        try {
            domainManager.manager.setDbDrivers(event.getDrivers());
        } catch (Exception e) {
            domainManager.handleSyncFailure(e);
        }
    }
}
