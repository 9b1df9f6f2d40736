package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class LogServiceBinder implements ResultHandler, ServiceTypeListener {
	
    private final EventContext context;

    public LogServiceBinder(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceDescriptorEvent.class, this);
        this.context.bind(ExtensionRegistryEvent.class, this);        
    }

    public void handleResult(ServiceDescriptorEvent se) {
        ServiceDescriptor descriptor = se.getDescriptor();
        if (descriptor instanceof FileLogServiceDescriptor) {
            se.setResult(new FileLogSettingsPanel(context, (FileLogServiceDescriptor) descriptor));
        }
    }

    public void handleRegistryEvent(ExtensionRegistryEvent e) {
        Class descriptor = e.getEventClass();
        if (LogServiceDescriptor.class.equals(descriptor)) {
            e.addHandler(new FileLogSettingsPanel(context));
        }
    }
}
