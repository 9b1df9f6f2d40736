package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceRequest implements Request<ResourceRequestHandler> {
    private final String name;
    private ResourceDescriptor resource;

    public ResourceRequest(String name)
    {
        Assert.isValidString(name);
        this.name = name;
    }

    @Override
	public boolean accept(ResourceRequestHandler requesthandler, EventContext eventcontext)
            throws Request.RequestException {
        requesthandler.handle(this, eventcontext);
        return true;
    }

    @Override
	public void onNotHandled()
            throws Request.RequestException
    {
        throw new Request.RequestNotHandledException(this);
    }

    public String getName()
    {
        return name;
    }

    public ResourceDescriptor getResource()
    {
        return resource;
    }

    public void setResource(ResourceDescriptor resourcedescriptor)
    {
        Assert.notNull(resourcedescriptor);
        resource = resourcedescriptor;
    }
}
