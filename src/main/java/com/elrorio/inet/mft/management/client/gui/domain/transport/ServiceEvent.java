package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ServiceEvent extends AbstractEvent {

    private final ServiceDescriptor descriptor;
    private ServiceProvider provider;

    public static boolean interrupted;

    public ServiceEvent(EventContext eventContext, ServiceDescriptor descriptor) {
        super(eventContext);

        Assert.notNull(descriptor);

        this.descriptor = descriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public ServiceProvider getProvider() {
        return provider;
    }

    public void setProvider(ServiceProvider provider) {
        Assert.notNull(provider);

        this.provider = provider;
        setHandled();
    }

    public ServiceEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ServiceEventHandler) handler).onServiceEvent(this);
    }
}
