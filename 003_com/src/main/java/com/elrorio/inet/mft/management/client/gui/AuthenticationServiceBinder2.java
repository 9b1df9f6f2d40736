package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AuthenticationServiceBinder2 implements ServiceLookupHandler, ResultEventHandler2 {

    private final EventContext context;

    public AuthenticationServiceBinder2(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceLookupEvent.class, this);
        this.context.bind(ServiceEvent.class, this);
    }

    public void handle(ServiceLookupEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof DBAuthenticationServiceDescriptor) {
            event.setResult(new DBAuthenticationPanel(context, event.getName(), (DBAuthenticationServiceDescriptor) descriptor));
        }
    }

    public void handle(ServiceEvent event) {
        Class serviceClass = event.getServiceClass();
        if (AuthenticationServiceDescriptor.class.equals(serviceClass)) {
            event.addHandler(new DBAuthenticationPanel(context, event.getServiceName()));
        }
    }
}
