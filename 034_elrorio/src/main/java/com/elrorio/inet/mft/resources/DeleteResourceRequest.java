package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class DeleteResourceRequest extends DomainEvent {
    private final String resourceName;
    // public
    public DeleteResourceRequest(Domain domainContext, String resourceName) {
        super(domainContext);
        Assert.isValidString(resourceName);
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public DeleteResourceRequest fire() throws HandleException {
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
