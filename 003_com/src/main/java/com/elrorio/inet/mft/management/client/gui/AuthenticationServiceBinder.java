package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AuthenticationServiceBinder implements ServiceLookupHandler, ResultEventHandler2 {

    private final EventContext eventContext;

    public AuthenticationServiceBinder(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(ServiceLookupEvent.class, this);
        eventContext.bind(ServiceEvent.class, this);
    }

    public void handle(ServiceLookupEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof CustomAuthenticationServiceDescriptor) {
            CustomAuthenticationServiceDescriptor auth = (CustomAuthenticationServiceDescriptor) descriptor;
            event.setResult(new CustomAuthenticationPanel(eventContext, event.getName(), auth));
        }
    }

    public void handle(ServiceEvent event) {
        Class serviceClass = event.getServiceClass();
        if (AuthenticationServiceDescriptor.class.equals(serviceClass))   {
            event.addHandler(new CustomAuthenticationPanel(eventContext, event.getServiceName()));
        }
    }
}
