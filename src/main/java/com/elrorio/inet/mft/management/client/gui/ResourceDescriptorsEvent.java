package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceDescriptorsEvent extends AbstractEvent {

    private final String name;
    private ResourceDescriptor[] descriptors;

    public ResourceDescriptorsEvent(EventContext context, String name) {
        super(context);
        Assert.notNull(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ResourceDescriptor[] getDescriptors() {
        return descriptors != null ? descriptors : new ResourceDescriptor[0];
    }

    public String[] getDescriptorNames() {
        ResourceNameFunction nameFunction = new ResourceNameFunction(this);
        return Algorithms.toArray(Algorithms.copy(TransformIterator.iterator(getDescriptors(), nameFunction)), String.class);
    }

    public void setDescriptors(ResourceDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
        setHandled();
    }

    public ResourceDescriptorsEvent dispatch() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TabContent)handler).onDescriptors(this);
    }
}
