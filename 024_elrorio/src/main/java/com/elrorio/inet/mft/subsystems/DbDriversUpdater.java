package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DBDriversChangedEvent;

class DbDriversUpdater implements Runnable {


    final DBDriversChangedEvent event;
    final ServiceManager owner;

    DbDriversUpdater(ServiceManager owner, DBDriversChangedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        try {
            ServiceManager.getDriverTarget(owner).setDbDrivers(event.getDrivers());
        } catch (Exception e) {
            ServiceManager.handleError(owner, e);
        }
    }

}
