package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;

class EmailConfigUpdateTask implements Runnable {

    final EmailServiceConfigurationChangedEvent event;
    final EmailServiceManager owner;

    EmailConfigUpdateTask(EmailServiceManager owner, EmailServiceConfigurationChangedEvent eve) {
        this.owner = owner;
        this.event = eve;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).setEmailServiceConfiguration(event.getDescriptor());
        } catch (Exception eception) {
            EmailServiceManager.recoverOf(owner, eception);
        }
    }

}
