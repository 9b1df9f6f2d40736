package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AccountAuthenticationBinder implements ResultHandler, ServiceTypeListener {

    private final EventContext eventContext;

    public AccountAuthenticationBinder(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(ServiceDescriptorEvent.class, this);
        this.eventContext.bind(ExtensionRegistryEvent.class, this);
    }

    public void handleResult(ServiceDescriptorEvent e) {
        ServiceDescriptor descriptor = e.getDescriptor();
        if (descriptor instanceof AccountAuthenticationServiceDescriptor)
            e.setResult(new AccountAuthenticationPanel((AccountAuthenticationServiceDescriptor)descriptor));
    }

    public void handleRegistryEvent(ExtensionRegistryEvent e) {
        Class eventClass = e.getEventClass();
        if (AuthenticationServiceDescriptor.class.equals(eventClass))
            e.addHandler(new AccountAuthenticationPanel());
    }
}
