package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class LogConfigurationEvent extends AbstractDomainEvent {

    private final ServiceDescriptor serviceDescriptor;
    private final LogConfiguration logConfiguration;


    public LogConfigurationEvent(Domain domain, ServiceDescriptor descriptor, LogConfiguration logConfiguration) {
        super(domain);
        Assert.notNull(descriptor);
        serviceDescriptor = descriptor;
        Assert.notNull(logConfiguration);
        this.logConfiguration = logConfiguration;
    }


    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }


    public LogConfiguration getLogConfiguration() {
        return logConfiguration;
    }


    @Override
    protected void accept(EventHandler handler) {
        ((LogConfigurationEventHandler) handler).handleLogConfiguration(this);
    }


}
