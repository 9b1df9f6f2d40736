package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class ServiceEvent extends AbstractEvent {

    private final String serviceName;
    private final Class serviceClass;
    private final List handlers;

    public static int instanceCount;

    public ServiceEvent(EventContext context, String serviceName, Class serviceClass) {
        super(context);
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(serviceClass);
        this.serviceClass = serviceClass;
        this.handlers = new ArrayList();
        instanceCount = AbstractEvent.stateFlag ? instanceCount + 1 : instanceCount;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Class getServiceClass() {
        return serviceClass;
    }

    public ServiceDescriptorEditor[] getHandlers() {
        return (ServiceDescriptorEditor[]) handlers.toArray(new ServiceDescriptorEditor[handlers.size()]);
    }

    public void addHandler(ServiceDescriptorEditor handler) {
        Assert.notNull(handler);
        handlers.add(handler);
    }

    public ServiceEvent dispatch() {
        iterateHandlers();
        return this;
    }

    protected void accept(EventHandler handler) {
        ResultEventHandler2 h = (ResultEventHandler2) handler;
        h.handle(this);
    }
}
