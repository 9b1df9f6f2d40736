package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.DomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

/**
 * Use this class to request the resource descriptor (<code>ResourceDescriptor</code>) for the given name.
 */
public final class FindResourceRequest extends DomainEvent {
    private final String resourceName;
    private ResourceDescriptor resourceDescriptor;
    // public
    public FindResourceRequest(EventContext context, String resourceName) {
        super(context);

        Assert.isValidString(resourceName);

        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public ResourceDescriptor getResourceDescriptor() {
        return resourceDescriptor;
    }

    public void setResourceDescriptor(ResourceDescriptor resourceDescriptor) {
        this.resourceDescriptor = resourceDescriptor;
        setHandled();
    }

    public FindResourceRequest fire() {
        iterateHandlers();
        return this;
    }
    // DomainEvent
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
}
