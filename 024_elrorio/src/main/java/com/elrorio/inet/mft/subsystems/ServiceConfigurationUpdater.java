package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;

class ServiceConfigurationUpdater implements Runnable {

    final ServiceConfigurationChangedEvent configEvent;
    final ServiceManager owner;

    ServiceConfigurationUpdater(ServiceManager owner, ServiceConfigurationChangedEvent event) {
        this.owner = owner;
        this.configEvent = event;
    }

    public void run() {
        try {
            ServiceManager.getConfigurationTarget(owner).setServiceConfiguration(configEvent.getDomainName(), configEvent.getConfiguration());
        }
        catch (Exception ex) {
            ServiceManager.handleError(owner, ex);
        }
    }

}
