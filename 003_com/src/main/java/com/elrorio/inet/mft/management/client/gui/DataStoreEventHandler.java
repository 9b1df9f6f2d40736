package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class DataStoreEventHandler implements ServiceLookupHandler, ResultEventHandler2 {
    private final EventContext context;

    public DataStoreEventHandler(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceLookupEvent.class, this);
        this.context.bind(ServiceEvent.class, this);
    }

    public void handle(ServiceLookupEvent e) {
        ServiceDescriptor sd = e.getDescriptor();
        if (sd instanceof DBStoreServiceDescriptor) {
            e.setResult(new DBStorePanel(context, (DBStoreServiceDescriptor) sd));
        }
    }

    public void handle(ServiceEvent e) {
        if (DatastoreServiceDescriptor.class.equals(e.getServiceClass())) {
            e.addHandler(new DBStorePanel(context));
        }
    }
}
