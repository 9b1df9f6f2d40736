package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class LogServiceBinder implements ServiceEventHandler, ServiceTypeListener {
	
    private final EventContext context;

    public LogServiceBinder(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceEvent.class, this);
        this.context.bind(ExtensionRegistryEvent.class, this);        
    }

    public void handleServiceEvent(ServiceEvent se) {
        ServiceDescriptor descriptor = se.getDescriptor();
        if (descriptor instanceof FileLogServiceDescriptor) {
            se.setResult(new FileLogSettingsPanel(context, (FileLogServiceDescriptor) descriptor));
        }
    }

    public void onLogServiceQuery(ExtensionRegistryEvent e) {
        Class descriptor = e.getEventClass();
        if (LogServiceDescriptor.class.equals(descriptor)) {
            e.addHandler(new FileLogSettingsPanel(context));
        }
    }
}
