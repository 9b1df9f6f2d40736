package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ServiceLogEvent extends AbstractDomainEvent {

    private final ServiceDescriptor service;
    private final LogConfiguration logConfiguration;

    public ServiceLogEvent(Domain domain, ServiceDescriptor service, LogConfiguration logConfiguration) {
        super(domain);
        Assert.notNull(service);
        this.service = service;
        Assert.notNull(logConfiguration);
        this.logConfiguration = logConfiguration;
    }

    public ServiceDescriptor getService() {
        return service;
    }

    public LogConfiguration getLogConfiguration() {
        return logConfiguration;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((ServiceLogEventHandler) handler).handle(this);
    }
    
}
