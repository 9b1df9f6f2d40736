/*
 * Registers itself for two panel requests on the event context and answers them with syslog
 * panels: one filled from an existing syslog descriptor, or a blank one when the requested
 * descriptor class is exactly SyslogServiceDescriptor. Requests for any other descriptor are left
 * untouched.
 */
package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class SyslogServicePanelFactory implements CreateServicePanelRequest.Handler, GetServicePanelsRequest.Handler {

    private final EventContext context;

    public SyslogServicePanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        // Binding comes after the context field is assigned, so handle never sees a null context.
        this.context.bind(CreateServicePanelRequest.class, this);
        this.context.bind(GetServicePanelsRequest.class, this);
    }

    public void handle(CreateServicePanelRequest request) {
        final ServiceDescriptor descriptor = request.getDescriptor();
        // instanceof also accepts subclasses, unlike the exact class comparison in the other
        // handle method.
        if (descriptor instanceof SyslogServiceDescriptor)
            request.setPanel(new SyslogServicePanel(context, (SyslogServiceDescriptor) descriptor));
    }

    public void handle(GetServicePanelsRequest request) {
        final Class requestDescriptor = request.getDescriptorClass();
        if (SyslogServiceDescriptor.class.equals(requestDescriptor)) {
            request.addPanel(new SyslogServicePanel(context));
        }
    }
}
