package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceAddedEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;

class ServiceAddedTask implements Runnable {
    final ServiceAddedEvent event;
    final EmailServiceManager owner;

    ServiceAddedTask(EmailServiceManager owner, ServiceAddedEvent serviceAddedEvent) {
        this.owner = owner;
        this.event = serviceAddedEvent;
    }

    public void run() {
        try {
            String domain = event.getDomainName();
            ServiceDescriptor descriptor = event.getDescriptor();

            EmailServiceManager.managerOf(owner).addService(domain, descriptor);

            // Transport services are not started right after being added
            if (!(descriptor instanceof TransportServiceDescriptor)) {
                EmailServiceManager.managerOf(owner).startService(domain, descriptor);
            }
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }
}
