package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ServiceDescriptorEvent extends AbstractEvent
{

    private final ServiceDescriptor descriptor;
    private ServiceInfo result;
    public static int count;

    public ServiceDescriptorEvent(EventContext context, ServiceDescriptor descriptor)
    {
        super(context);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ServiceDescriptor getDescriptor()
    {
        return descriptor;
    }

    public ServiceInfo getResult()
    {
        return result;
    }

    public void setResult(ServiceInfo result)
    {
        Assert.notNull(result);
        this.result = result;
        setHandled();
    }

	public ServiceDescriptorEvent dispatch() throws HandleException
    {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
	protected void accept(EventHandler handler)
    {
        ((ResultHandler)handler).handleResult(this);
    }
}
