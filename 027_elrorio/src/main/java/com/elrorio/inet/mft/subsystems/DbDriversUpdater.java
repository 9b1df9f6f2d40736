package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DBDriversChangedEvent;

class DbDriversUpdater implements Runnable {

    final DBDriversChangedEvent event;
    final EmailServiceManager owner;

    DbDriversUpdater(EmailServiceManager owner, DBDriversChangedEvent event) {
        this.owner = owner;
        this.event = event;
    }


    public void run() {
        try {
            EmailServiceManager.managerOf(owner).setDbDrivers(event.getDrivers());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }
}
