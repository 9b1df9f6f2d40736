package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.service.Service;

public class ServiceDescriptorEvent2 extends AbstractEvent {

    private final EventContext eventContext;
    private final Service service;
    private ServiceDescriptor serviceDescriptor;

    public static boolean enabled;

    public ServiceDescriptorEvent2(EventContext messageContext, EventContext eventContext, Service service) {
        super(messageContext);

        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.notNull(service);
        this.service = service;
    }

    public EventContext getEventContext() {
        return eventContext;
    }

    public Service getService() {
        return service;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        Assert.notNull(serviceDescriptor);
        this.serviceDescriptor = serviceDescriptor;
        setHandled();
    }

    public ServiceDescriptorEvent2 dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ConfigurationEventHandler) handler).handle(this);
    }
}
