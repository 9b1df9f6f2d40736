package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;

class ServiceAddedTask implements Runnable {

    final ServiceAddedEvent event;
    final DocumentViewerSubsystem subsystem;

    ServiceAddedTask(DocumentViewerSubsystem subsystem, ServiceAddedEvent event) {
        this.subsystem = subsystem;
        this.event = event;
    }

    public void run() {
        try {
            subsystem.logEvent(event);
            String domainName = event.getDomainName();
            ServiceDescriptor descriptor = event.getDescriptor();
            ServiceDescriptor resolved = subsystem.resolve(descriptor, subsystem.settings.getIpSubstitutor());
            subsystem.manager.addService(domainName, resolved);
            if (((descriptor instanceof TransportServiceDescriptor) && (subsystem.settings.isForceStart()))
                    || !(descriptor instanceof TransportServiceDescriptor))
                subsystem.manager.startService(domainName, descriptor);
            subsystem.configurationChanged();
        } catch (Exception e) {
            subsystem.handle(e);
        }
    }
}
