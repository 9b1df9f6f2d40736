package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ServiceDescriptorEvent4 extends AbstractDomainEvent {

    private final ServiceDescriptor serviceDescriptor;


    public ServiceDescriptorEvent4(Domain domain, ServiceDescriptor descriptor) {
        super(domain);
        Assert.notNull(descriptor);
        serviceDescriptor = descriptor;
    }


    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }


    @Override
    protected void accept(EventHandler handler) {
        ((ServiceDescriptorEventHandler) handler).handleServiceDescriptor(this);
    }


}
