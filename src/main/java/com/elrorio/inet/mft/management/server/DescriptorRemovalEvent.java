package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class DescriptorRemovalEvent extends AbstractEvent {

    private final Domain service;
    private final ServiceDescriptor descriptor;
    private Throwable failure;

    public DescriptorRemovalEvent(EventContext context, Domain service, ServiceDescriptor descriptor) {
        super(context);
        Assert.notNull(service);
        this.service = service;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public Domain getService() {
        return service;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public void fail(Throwable throwable) {
        Assert.notNull(throwable);
        failure = throwable;
        setHandled();
    }

    public DescriptorRemovalEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        if (failure != null)
            throw new HandleException(failure, this);
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DescriptorRemovalHandler) eventHandler).handle(this);
    }
}
