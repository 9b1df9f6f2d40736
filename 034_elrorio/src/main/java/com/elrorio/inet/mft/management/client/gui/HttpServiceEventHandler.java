package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class HttpServiceEventHandler implements ServiceEventHandler, ObjectEventHandler, ClassEventHandler {

    private final EventContext context;

    public HttpServiceEventHandler(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceDescriptorEvent.class, this);
        this.context.bind(ServiceLookupEvent.class, this);
        this.context.bind(NamedEvent.class, this);
    }

    public void handle(ServiceDescriptorEvent e) {
        ServiceDescriptor base = e.getDescriptor();
        if (base instanceof HttpServiceDescriptor) {
            e.setResult(new HttpServicePanel(context, (HttpServiceDescriptor) base));
        }
    }

    public void handle(ServiceLookupEvent e) {
        ServiceDescriptor base = e.getDescriptor();
        if (base instanceof HttpServiceDescriptor) {
            e.setResult(new HttpServiceTarget(context, (HttpServiceDescriptor) base));
        }
    }

    public void handle(NamedEvent e) {
        Class type = e.getType();
        if (TransportServiceDescriptor.class.equals(type)) {
            e.addHandler(new HttpServicePanel(context));
        }
    }

}
