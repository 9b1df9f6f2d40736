package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ServiceLookupEvent extends AbstractEvent {

    private final String name;
    private final ServiceDescriptor descriptor;
    private ServiceDescriptorEditor result;

    public ServiceLookupEvent(EventContext context, String name, ServiceDescriptor descriptor) {
        super(context);
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getName() {
        return name;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public ServiceDescriptorEditor getResult() {
        return result;
    }

    public void setResult(ServiceDescriptorEditor result) {
        Assert.notNull(result);
        this.result = result;
        setHandled();
    }

    public ServiceLookupEvent dispatch() {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ServiceLookupHandler)handler).handle(this);
    }
}
