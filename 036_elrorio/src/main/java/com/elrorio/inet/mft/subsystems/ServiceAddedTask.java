package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;

class ServiceAddedTask implements Runnable {

    final ServiceAddedEvent event;
    final FailoverManager manager;

    ServiceAddedTask(FailoverManager manager, ServiceAddedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            String domainName = event.getDomainName();
            ServiceDescriptor descriptor = event.getDescriptor();
            ServiceDescriptor substituted = FailoverManager.access$1300(manager, descriptor, manager.configuration.getIpSubstitutor());
            manager.managementService.addService(domainName, substituted);
            if ((!(descriptor instanceof TransportServiceDescriptor)) || manager.configuration.isForceStart()) {
                manager.managementService.startService(domainName, descriptor);
            }
            manager.fireSynchronizationEvents();
        } catch(Exception e) {
            manager.handleManagerError(e);
        }
    }
}
