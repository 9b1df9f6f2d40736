package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.mft.management.client.gui.ServiceEvent;
import com.elrorio.inet.mft.management.client.gui.ResultEventHandler2;
import com.elrorio.inet.mft.management.client.gui.ServiceLookupEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceLookupHandler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class SyslogServicePanelFactory implements ServiceLookupHandler, ResultEventHandler2 {

    private final EventContext context;

    public SyslogServicePanelFactory(EventContext context) {
        Assert.notNull(context);

        this.context = context;

        this.context.bind(ServiceLookupEvent.class, this);
        this.context.bind(ServiceEvent.class, this);
    }

    public void handle(ServiceLookupEvent e) {
        ServiceDescriptor serviceDescriptor = e.getDescriptor();
        if (serviceDescriptor instanceof SyslogServiceDescriptor) {
            e.setResult(new SyslogServicePanel(context,
                            (SyslogServiceDescriptor) serviceDescriptor));
        }
    }

    public void handle(ServiceEvent e) {
        Class clazz = e.getServiceClass();
        if (SyslogServiceDescriptor.class.equals(clazz)) {
            e.addHandler(new SyslogServicePanel(context));
        }
    }
}
