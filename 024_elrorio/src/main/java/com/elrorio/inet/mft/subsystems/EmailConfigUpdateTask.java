package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;

class EmailConfigUpdateTask implements Runnable {

    final EmailServiceConfigurationChangedEvent event;
    final ServiceManager owner;

    EmailConfigUpdateTask(ServiceManager owner, EmailServiceConfigurationChangedEvent eve) {
        this.owner = owner;
        this.event = eve;
    }

    public void run() {
        try {
            ServiceManager.getConfigurationTarget(owner).setEmailServiceConfiguration(event.getDescriptor());
        } catch (Exception eception) {
            ServiceManager.handleError(owner, eception);
        }
    }

}
