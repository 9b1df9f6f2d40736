package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class WebDavServiceEventHandler implements ResultHandler, ServiceEvent3Handler, ServiceTypeListener {
    public static int handledCount;

    private final EventContext context;

    public WebDavServiceEventHandler(EventContext context) {
        Assert.notNull(context);

        this.context = context;
        this.context.bind(ServiceDescriptorEvent.class, this);
        this.context.bind(ServiceEvent3.class, this);
        this.context.bind(ExtensionRegistryEvent.class, this);
    }

    public void handleResult(ServiceDescriptorEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof WebDavServiceDescriptor) {
            event.setResult(new ServiceEventListener(context, (WebDavServiceDescriptor) descriptor));
        }
    }

    public void handle(ServiceEvent3 event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof WebDavServiceDescriptor) {
            event.setResult(new WebDavServiceInfo(context, (WebDavServiceDescriptor) descriptor));
        }
    }

    public void handleRegistryEvent(ExtensionRegistryEvent event) {
        Class eventClass = event.getEventClass();
        if (TransportServiceDescriptor.class.equals(eventClass)) {
            event.addHandler(new ServiceEventListener(context));
        }
    }
}
