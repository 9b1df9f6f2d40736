package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AdministratorsUpdatedEvent;

class AdministratorsUpdatedTask implements Runnable {

    final FailoverManager manager;
    final AdministratorsUpdatedEvent event;

    AdministratorsUpdatedTask(FailoverManager manager, AdministratorsUpdatedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.pushAdministrators();
            manager.fireSynchronizationEvents();
        }
        catch (Exception e) {
            manager.handleManagerError(e);
        }
    }

}
