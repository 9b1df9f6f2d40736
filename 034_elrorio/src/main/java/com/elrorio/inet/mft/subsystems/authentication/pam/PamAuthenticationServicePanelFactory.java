package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceEventHandler;
import com.elrorio.inet.mft.management.client.gui.NamedEvent;
import com.elrorio.inet.mft.management.client.gui.ClassEventHandler;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class PamAuthenticationServicePanelFactory implements ServiceEventHandler, ClassEventHandler {
    private final EventContext context;

    public PamAuthenticationServicePanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceDescriptorEvent.class, this);
        this.context.bind(NamedEvent.class, this);
    }

    public void handle(ServiceDescriptorEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof PamAuthenticationServiceDescriptor) {
            event.setResult(new PamAuthenticationServicePanel(this.context, event.getName(), (PamAuthenticationServiceDescriptor)descriptor));
        }

    }

    public void handle(NamedEvent event) {
        Class type = event.getType();
        if (AuthenticationServiceDescriptor.class.equals(type)) {
            event.addHandler(new PamAuthenticationServicePanel(this.context, event.getName()));
        }

    }
}
