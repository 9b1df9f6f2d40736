package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DBDriversChangedEvent;

class DbDriversUpdater implements Runnable {

    final DBDriversChangedEvent event;
    final FailoverSubsystem owner;

    DbDriversUpdater(FailoverSubsystem owner, DBDriversChangedEvent event) {
        this.owner = owner;
        this.event = event;
    }


    public void run() {
        try {
            FailoverSubsystem.managerOf(owner).setDbDrivers(event.getDrivers());
        } catch (Exception e) {
            FailoverSubsystem.recoverOf(owner, e);
        }
    }
}
