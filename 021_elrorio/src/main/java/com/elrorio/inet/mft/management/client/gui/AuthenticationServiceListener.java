package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AuthenticationServiceListener implements ResultHandler, ServiceTypeListener {
    private final EventContext eventContext;

    public AuthenticationServiceListener(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(ServiceDescriptorEvent.class, this);
        this.eventContext.bind(ExtensionRegistryEvent.class, this);
    }

    public void handleResult(ServiceDescriptorEvent serviceEvent) {
        final ServiceDescriptor descriptor = serviceEvent.getDescriptor();
        if (descriptor instanceof DBAuthenticationServiceDescriptor) {
            serviceEvent.setResult(new DbAuthenticationPanel(eventContext, serviceEvent.getName(), (DBAuthenticationServiceDescriptor) descriptor));
        }
    }

    public void handleRegistryEvent(ExtensionRegistryEvent extensionRegistryEvent) {
        final Class eventClass = extensionRegistryEvent.getEventClass();
        if (AuthenticationServiceDescriptor.class.equals(eventClass)) {
            extensionRegistryEvent.addHandler(new DbAuthenticationPanel(eventContext, extensionRegistryEvent.getName()));
        }
    }
}
