package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainEvent;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.resources.ResourceDescriptor;

public class GetResourcesRequest extends DomainEvent {
    private ResourceDescriptor[] descriptors;
    // public
    public GetResourcesRequest(Domain domainContext) {
        super(domainContext);
    }

    public ResourceDescriptor[] getDescriptors() {
        return (descriptors != null ? descriptors : new ResourceDescriptor[0]);
    }

    public void setDescriptors(ResourceDescriptor[] descriptors) {
        this.descriptors = descriptors;
        setHandled();
    }

    public GetResourcesRequest fire() throws HandleException {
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
