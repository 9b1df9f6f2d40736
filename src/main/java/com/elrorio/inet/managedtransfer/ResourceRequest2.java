package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceRequest2 implements Request<ResourceRequestHandler> {

    private final String name;
    private ResourceDescriptor descriptor;

    public ResourceRequest2(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean accept(ResourceRequestHandler handler, EventContext ctx) throws RequestException {
        handler.visit(this, ctx);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }
}
