package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Request;

public abstract class NamedDescriptorRequest<T extends ServiceDescriptor, H extends Request.RequestHandler> implements Request<H> {

    private final String name;
    private final T descriptor;

    protected NamedDescriptorRequest(String name, T descriptor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public T getDescriptor() {
        return descriptor;
    }

}
