package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;

class EmailConfigUpdater implements Runnable {

    final EmailServiceConfigurationChangedEvent event;
    final DomainManager domainManager;

    EmailConfigUpdater(DomainManager domainManager, EmailServiceConfigurationChangedEvent event) {
        this.domainManager = domainManager;
        this.event = event;
    }

    public void run() {
        try {
            domainManager.manager.setEmailServiceConfiguration(event.getDescriptor());
        } catch (Exception e) {
            domainManager.handleSyncFailure(e);
        }
    }
}
