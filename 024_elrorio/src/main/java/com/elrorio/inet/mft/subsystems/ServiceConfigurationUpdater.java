package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;

class ServiceConfigurationUpdater implements Runnable {

    final ServiceConfigurationChangedEvent configEvent;
    final EmailServiceManager owner;

    ServiceConfigurationUpdater(EmailServiceManager owner, ServiceConfigurationChangedEvent event) {
        this.owner = owner;
        this.configEvent = event;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).setServiceConfiguration(configEvent.getDomainName(), configEvent.getConfiguration());
        }
        catch (Exception ex) {
            EmailServiceManager.recoverOf(owner, ex);
        }
    }

}
