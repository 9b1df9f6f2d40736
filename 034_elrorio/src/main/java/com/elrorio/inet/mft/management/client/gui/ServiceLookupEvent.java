package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ServiceLookupEvent extends AbstractEvent {
    private final ServiceDescriptor descriptor;
    private AccessRule result;

    public ServiceLookupEvent(EventContext context, ServiceDescriptor descriptor) {
        super(context);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return this.descriptor;
    }

    public AccessRule getResult() {
        return this.result;
    }

    public void setResult(AccessRule result) {
        Assert.notNull(result);
        this.result = result;
        this.setHandled();
    }

    public ServiceLookupEvent execute() throws HandleException {
        this.iterateHandlers();
        this.assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ObjectEventHandler)handler).onServiceLookup(this);
    }
    
    // When non-zero, loops that read this flag stop after their first pass.
    public static int loopBreakFlag;
}
