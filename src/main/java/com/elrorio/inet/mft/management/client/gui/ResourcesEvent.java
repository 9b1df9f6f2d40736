package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourcesEvent extends AbstractEvent
{
    private final String name;
    private ResourceDescriptor[] resources;

    public ResourcesEvent(EventContext eventContext, String name)
    {
        super(eventContext);
        Assert.notNull(name);
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public ResourceDescriptor[] getResources()
    {
        return resources != null ? resources : new ResourceDescriptor[0];
    }

    public String[] getResourceNames()
    {
        NameTransform nameTransform = new NameTransform(this);
        return Algorithms.toArray(Algorithms.copy(TransformIterator.iterator(getResources(), nameTransform)), String.class);
    }

    public void setResources(ResourceDescriptor[] resources)
    {
        Assert.notNull(resources);
        this.resources = resources;
        setHandled();
    }

    public ResourcesEvent dispatch()
    {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler)
    {
        ((NotificationHandler) eventHandler).handle(this);
    }
}
