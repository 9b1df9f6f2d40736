package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.resources.ResourceDescriptor;

public final class AddResourceRequest extends DomainEvent {
    private final ResourceDescriptor resourceDescriptor;
    // public
    public AddResourceRequest(Domain domainContext, ResourceDescriptor resourceDescriptor) {
        super(domainContext);
        Assert.notNull(resourceDescriptor);
        this.resourceDescriptor = resourceDescriptor;
    }

    public ResourceDescriptor getResourceDescriptor() {
        return resourceDescriptor;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    @Override
    public boolean isHandled() {
        return super.isHandled();
    }

    public AddResourceRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }
    // DomainEvent
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }
}
