package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;

class DomainDescriptionTask implements Runnable {

    final DomainManager domainManager;
    final DomainDescriptionChangedEvent event;

    DomainDescriptionTask(DomainManager domainManager, DomainDescriptionChangedEvent event) {
        this.domainManager = domainManager;
        this.event = event;
    }

    public void run() {
        try {
            domainManager.manager.setDomainDescription(event.getDomainName(), event.getDescription());
        } catch (Exception e) {
            domainManager.handleSyncFailure(e);
        }
    }
}
