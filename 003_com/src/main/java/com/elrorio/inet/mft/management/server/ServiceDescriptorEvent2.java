package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ServiceDescriptorEvent2 extends AbstractDomainEvent {
    
    private final ServiceDescriptor service;
    
    public ServiceDescriptorEvent2(Domain domain, ServiceDescriptor service) {
        super(domain);
        Assert.notNull(service);
        this.service = service;
    }

    public ServiceDescriptor getService() {
        return service;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((ServiceDescriptorEventHandler) handler).handle(this);
    }

}
