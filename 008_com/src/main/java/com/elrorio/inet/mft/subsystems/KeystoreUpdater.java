package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.KeystoreChangedEvent;

class KeystoreUpdater implements Runnable {

    final KeystoreChangedEvent event;
    final DomainManager domainManager;

    //~--- constructors -------------------------------------------------------

    KeystoreUpdater(DomainManager domainManager, KeystoreChangedEvent event) {
        this.domainManager = domainManager;
        this.event = event;
    }

    //~--- methods ------------------------------------------------------------

    public void run() {
        try {
            domainManager.manager.setKeys(event.getKeys());
        } catch (Exception e) {
            domainManager.handleSyncFailure(e);
        }
    }
}
