package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;

class EmailConfigChangeTask implements Runnable {

    final DocumentViewerSubsystem owner;
    final EmailServiceConfigurationChangedEvent event;

    EmailConfigChangeTask(DocumentViewerSubsystem owner, EmailServiceConfigurationChangedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {

        try {
            owner.onEmailServiceConfigurationChanged(event);
            owner.dataStore.setEmailServiceConfiguration(event.getDescriptor());

            owner.persist();
        } catch (Exception e) {
            owner.logPersistError(e);
        }

    }

}
