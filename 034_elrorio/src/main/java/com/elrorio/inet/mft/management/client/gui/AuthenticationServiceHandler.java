package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AuthenticationServiceHandler implements CreateServicePanelRequest.Handler, DispatchableEventHandler {

    private final EventContext eventContext;

    public AuthenticationServiceHandler(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(CreateServicePanelRequest.class, this);
        this.eventContext.bind(DispatchableEvent.class, this);
    }

    public void handle(CreateServicePanelRequest event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof LDAPAccessAuthenticationServiceDescriptor) {
            LDAPAuthenticationServiceEditor editor = new LDAPAuthenticationServiceEditor(eventContext, event.getDomainName(), (LDAPAccessAuthenticationServiceDescriptor) descriptor);
            event.setPanel(editor);
        }
    }

    public void handle(DispatchableEvent event) {
        Class type = event.getType();
        if (AuthenticationServiceDescriptor.class.equals(type)) {
            event.addHandler(new LDAPAuthenticationServiceEditor(eventContext, event.getName()));
        }
    }

}
