package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.management.client.gui.ExtensionRegistryEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.client.gui.ResultHandler;
import com.elrorio.inet.mft.management.client.gui.ServiceTypeListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class SyslogEventHandler implements ResultHandler, ServiceTypeListener {

    private final EventContext eventContext;

    public SyslogEventHandler(EventContext eventContext) {
        Assert.notNull(eventContext);

        this.eventContext = eventContext;
        this.eventContext.bind(ServiceDescriptorEvent.class, this);
        this.eventContext.bind(ExtensionRegistryEvent.class, this);
    }

    public void handleResult(ServiceDescriptorEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof SyslogServiceDescriptor) {
            event.setResult(new SyslogServiceDescriptorPanel(eventContext, (SyslogServiceDescriptor) descriptor));
        }
    }

    public void handleRegistryEvent(ExtensionRegistryEvent event) {
        Class eventClass = event.getEventClass();
        if (SyslogServiceDescriptor.class.equals(eventClass)) {
            event.addHandler(new SyslogServiceDescriptorPanel(eventContext));
        }
    }
}
