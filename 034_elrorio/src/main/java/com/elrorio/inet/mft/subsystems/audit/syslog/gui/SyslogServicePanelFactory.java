package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.mft.management.client.gui.NamedEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.client.gui.ResultHandler;
import com.elrorio.inet.mft.management.client.gui.ClassEventHandler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class SyslogServicePanelFactory implements ResultHandler, ClassEventHandler {

    private final EventContext context;

    public SyslogServicePanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceDescriptorEvent.class, this);
        this.context.bind(NamedEvent.class, this);
    }

    public void handleResult(ServiceDescriptorEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof SyslogServiceDescriptor) {
            event.setResult(new SyslogServicePanel(context, (SyslogServiceDescriptor) descriptor));
        }
    }

    public void handle(NamedEvent event) {
        Class type = event.getType();
        if (SyslogServiceDescriptor.class.equals(type)) {
            event.addHandler(new SyslogServicePanel(context));
        }
    }
}
