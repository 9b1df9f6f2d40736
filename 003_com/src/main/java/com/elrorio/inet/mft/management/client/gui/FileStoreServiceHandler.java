package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class FileStoreServiceHandler implements ServiceLookupHandler, ServiceClassHandler {
    
    private final EventContext context;
    public static int instanceCount;

    public FileStoreServiceHandler(EventContext ctx) {
        Assert.notNull(ctx);
        this.context = ctx;
        context.bind(ServiceLookupEvent.class, this);
        context.bind(ServiceEvent.class, this);
    }

    public void handle(ServiceLookupEvent evt) {
        ServiceDescriptor configedService = evt.getDescriptor();
        if (configedService instanceof FileStoreServiceDescriptor)
            evt.setResult(new FileStorePanel(context, (FileStoreServiceDescriptor) configedService));
    }

    public void handle(ServiceEvent evt) {
        Class type = evt.getServiceClass();
        if (DatastoreServiceDescriptor.class.equals(type))
            evt.addHandler(new FileStorePanel(context));
    }
}
