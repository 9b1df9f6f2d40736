package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.mft.management.client.gui.ServiceEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceEventListener;
import com.elrorio.inet.mft.management.client.gui.DispatchableEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceTypeListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class SyslogServicePanelFactory implements ServiceEventListener, ServiceTypeListener {

    private final EventContext context;

    public SyslogServicePanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceEvent.class, this);
        this.context.bind(DispatchableEvent.class, this);
    }

    public void handle(ServiceEvent e) {
        ServiceDescriptor descriptor = e.getServiceDescriptor();
        if (!(descriptor instanceof SyslogServiceDescriptor)) {
            return;
        }
        e.setResult(new SyslogServicePanel(context, (SyslogServiceDescriptor) descriptor));
    }

    public void handle(DispatchableEvent e) {
        Class type = e.getType();
        if (!SyslogServiceDescriptor.class.equals(type)) {
            return;
        }
        e.addHandler(new SyslogServicePanel(context));
    }
}
