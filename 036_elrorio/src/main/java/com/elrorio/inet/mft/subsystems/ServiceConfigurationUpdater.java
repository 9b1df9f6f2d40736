package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;

class ServiceConfigurationUpdater implements Runnable {
    final FailoverManager manager;
    final ServiceConfigurationChangedEvent event;

    ServiceConfigurationUpdater(FailoverManager manager, ServiceConfigurationChangedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logEvent(event);
            manager.managementService.setServiceConfiguration(event.getDomainName(), event.getConfiguration());
            manager.fireSynchronizationEvents();
        }
        catch (Exception e) {
            manager.logFailure(e);
        }
    }
}
