package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceRequest implements Request<DetailRequestHandler> {

    private final String   name;
    private ResourceDescriptor resource;

    public ResourceRequest(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean accept(DetailRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public ResourceDescriptor getResource() {
        return resource;
    }

    public void setResource(ResourceDescriptor resource) {
        Assert.notNull(resource);
        this.resource = resource;
    }
}
