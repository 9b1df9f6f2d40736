package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

import java.util.Arrays;
import java.util.Collection;

public class ProxyServiceListRequest implements Request<ProxyServiceListRequestHandler> {
    private final Collection<ProxyServiceDescriptor> descriptors = CollectionTools.newLinkedList();

    public ProxyServiceDescriptor[] getDescriptors() {
        return descriptors.toArray(new ProxyServiceDescriptor[descriptors.size()]);
    }

    public void add(ProxyServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        descriptors.add(descriptor);
    }

    public void addAll(Collection<ProxyServiceDescriptor> descriptors) {
        this.descriptors.addAll(descriptors);
    }

    public void addAll(ProxyServiceDescriptor[] descriptors) {
        addAll(Arrays.asList(descriptors));
    }

    public boolean accept(ProxyServiceListRequestHandler handler, EventContext ctx) throws RequestException {
        try {
            handler.handle(this, ctx);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }

        return false;
    }

    public void onNotHandled() {
    }
}
