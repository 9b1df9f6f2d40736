package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class ServiceDescriptorHandler implements ServiceEventHandler, ObjectEventHandler, ClassEventHandler {

    private final EventContext context;

    public static boolean enabled;

    public ServiceDescriptorHandler(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceDescriptorEvent.class, this);
        this.context.bind(ServiceLookupEvent.class, this);
        this.context.bind(NamedEvent.class, this);
    }


    public void handle(ServiceDescriptorEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof WebDavServiceDescriptor) event.setResult(new WebDavServicePanel(context, (WebDavServiceDescriptor) descriptor));
    }

    public void handle8(ServiceLookupEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof WebDavServiceDescriptor) event.setResult(new WebDavDescriptorPanel(context, (WebDavServiceDescriptor) descriptor));
    }

    public void handle(NamedEvent event) {
        Class type = event.getType();
        if (TransportServiceDescriptor.class.equals(type)) event.addHandler(new WebDavServicePanel(context));
    }
}
