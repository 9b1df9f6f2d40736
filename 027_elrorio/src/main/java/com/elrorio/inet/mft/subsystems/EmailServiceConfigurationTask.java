package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;

class EmailServiceConfigurationTask implements Runnable {

    final EmailServiceConfigurationChangedEvent event;

    final EmailServiceManager service;

    EmailServiceConfigurationTask(EmailServiceManager service, EmailServiceConfigurationChangedEvent event) {
        this.service = service;
        this.event = event;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(service)
                    .setEmailServiceConfiguration(event.getDescriptor());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(service, e);
        }
    }

}
