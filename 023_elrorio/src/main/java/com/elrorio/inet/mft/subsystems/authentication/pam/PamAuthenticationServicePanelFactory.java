package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.client.gui.DispatchableEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceEventHandler2;
import com.elrorio.inet.mft.management.client.gui.ServiceEventListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class PamAuthenticationServicePanelFactory implements ServiceEventListener, ServiceEventHandler2
{

    private final EventContext context;

    public PamAuthenticationServicePanelFactory(EventContext ctx)
    {
        Assert.notNull(ctx);
        context = ctx;
        context.bind(ServiceEvent.class, this);
        context.bind(DispatchableEvent.class, this);
    }

    public void handle(ServiceEvent event)
    {
        ServiceDescriptor serviceDescriptor = event.getServiceDescriptor();
        if (serviceDescriptor instanceof PamAuthenticationServiceDescriptor)
        {
            event.setResult(new PamAuthenticationServicePanel(context, event.getName(), (PamAuthenticationServiceDescriptor) serviceDescriptor));
        }
    }

    public void handle(DispatchableEvent event)
    {
        Class descriptorClass = event.getType();
        if (AuthenticationServiceDescriptor.class.equals(descriptorClass))
        {
            event.addHandler(new PamAuthenticationServicePanel(context, event.getName()));
        }
    }
}
