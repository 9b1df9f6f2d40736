package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;
import com.elrorio.util.event.Request.RequestNotHandledException;

public abstract class ServiceRequest4<T extends ServiceDescriptor, H extends RequestHandler>
    implements Request<H> {

    private final String name;
    private final T descriptor;

    protected ServiceRequest4(final String name, final T descriptor) {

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
