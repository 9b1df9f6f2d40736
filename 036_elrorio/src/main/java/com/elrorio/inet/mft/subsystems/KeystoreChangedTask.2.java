package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.KeystoreChangedEvent;

class KeystoreChangedTask implements Runnable {
    
    final FailoverManager manager;
    final KeystoreChangedEvent event;

    KeystoreChangedTask(FailoverManager manager, KeystoreChangedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.managementService.setKeys(event.getKeys());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}
