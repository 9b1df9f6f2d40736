package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceEvent extends AbstractEvent {

    private final ResourceDescriptor descriptor;
    private ResourceDescriptorHolder result;

    public ResourceEvent(EventContext eventContext, ResourceDescriptor descriptor) {
        super(eventContext);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    public ResourceDescriptorHolder getResult() {
        return result;
    }

    public void setResult(ResourceDescriptorHolder result) {
        Assert.notNull(result);
        this.result = result;
        setHandled();
    }

    public ResourceEvent dispatch() {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ResourceEventListener)handler).handle(this);
    }

}
