package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AuthenticationServiceHandler implements ResultHandler, DispatchableEventHandler {

    private final EventContext eventContext;

    public AuthenticationServiceHandler(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(ServiceDescriptorEvent.class, this);
        this.eventContext.bind(DispatchableEvent.class, this);
    }

    public void handleResult(ServiceDescriptorEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof LDAPAccessAuthenticationServiceDescriptor) {
            LDAPAuthenticationServiceEditor editor = new LDAPAuthenticationServiceEditor(eventContext, event.getName(), (LDAPAccessAuthenticationServiceDescriptor) descriptor);
            event.setResult(editor);
        }
    }

    public void handle(DispatchableEvent event) {
        Class type = event.getType();
        if (AuthenticationServiceDescriptor.class.equals(type)) {
            event.addHandler(new LDAPAuthenticationServiceEditor(eventContext, event.getName()));
        }
    }

}
