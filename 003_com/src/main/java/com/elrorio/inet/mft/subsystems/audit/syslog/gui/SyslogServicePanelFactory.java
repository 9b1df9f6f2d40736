package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.DispatchableEvent;
import com.elrorio.inet.mft.management.client.gui.DispatchableEventHandler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class SyslogServicePanelFactory implements CreateServicePanelRequest.Handler, DispatchableEventHandler {

    private final EventContext context;

    public SyslogServicePanelFactory(EventContext context) {
        Assert.notNull(context);

        this.context = context;

        this.context.bind(CreateServicePanelRequest.class, this);
        this.context.bind(DispatchableEvent.class, this);
    }

    public void handle(CreateServicePanelRequest e) {
        ServiceDescriptor serviceDescriptor = e.getDescriptor();
        if (serviceDescriptor instanceof SyslogServiceDescriptor) {
            e.setPanel(new SyslogServicePanel(context,
                            (SyslogServiceDescriptor) serviceDescriptor));
        }
    }

    public void handle(DispatchableEvent e) {
        Class clazz = e.getType();
        if (SyslogServiceDescriptor.class.equals(clazz)) {
            e.addHandler(new SyslogServicePanel(context));
        }
    }
}
