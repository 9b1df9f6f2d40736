package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class ResourceEventHandler implements ServiceEventListener, DispatchableEventHandler {

    private final EventContext context;

    public ResourceEventHandler(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceEvent.class, this);
        this.context.bind(DispatchableEvent.class, this);
    }

    public void handle(ServiceEvent event) {
        ServiceDescriptor descriptor = event.getServiceDescriptor();
        if (descriptor instanceof LDAPAccessAuthenticationServiceDescriptor) {
            event.setResult(new LdapAuthenticationPanel(
                context, event.getName(), (LDAPAccessAuthenticationServiceDescriptor)descriptor));
        }
    }

    public void handle(DispatchableEvent event) {
        Class type = event.getType();
        if (AuthenticationServiceDescriptor.class.equals(type)) {
            event.addHandler(new LdapAuthenticationPanel(context, event.getName()));
        }
    }
}
