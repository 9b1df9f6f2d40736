/*
 * Supplies database datastore panels by answering two requests through the context. It binds
 * itself to both in the constructor, so it takes part as soon as it is created. A creation request
 * receives a panel filled from a DBStoreServiceDescriptor, and a request listing panels for
 * DatastoreServiceDescriptor receives an empty one.
 */
package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class DBStoreServicePanelFactory
        implements CreateServicePanelRequest.Handler, GetServicePanelsRequest.Handler {

    private final EventContext context;

    public DBStoreServicePanelFactory(EventContext context) {
        Assert.notNull(context);

        this.context = context;
        this.context.bind(CreateServicePanelRequest.class, this);        
        this.context.bind(GetServicePanelsRequest.class, this);        
    }

    public void handle(CreateServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        // Other descriptor types are left to other handlers, and the request is not changed.
        if (descriptor instanceof DBStoreServiceDescriptor) {
            request.setPanel(new DBStoreServicePanel(context, (DBStoreServiceDescriptor) descriptor));
        }
    }

    public void handle(GetServicePanelsRequest request) {
        Class descriptorClass = request.getDescriptorClass();
        // Compares the class exactly, so a request for a subclass gets no panel added.
        if (DatastoreServiceDescriptor.class.equals(descriptorClass)) {
            request.addPanel(new DBStoreServicePanel(context));
        }
    }
}
