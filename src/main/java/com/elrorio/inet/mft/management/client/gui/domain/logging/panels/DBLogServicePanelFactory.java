/*
 * Registers itself with the event context as the handler for two panel requests for the database
 * log service. A create request gets a filled DBLogServicePanel only when its descriptor is a
 * DBLogServiceDescriptor. A listing request gets an empty panel only when it asks for exactly
 * LogServiceDescriptor. Requests that match neither test are left untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class DBLogServicePanelFactory implements CreateServicePanelRequest.Handler, GetServicePanelsRequest.Handler {

    private final EventContext context;

    public DBLogServicePanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;

        // Binding in the constructor means the factory handles requests as soon as it is built.
        // Each class object is resolved once and then kept in its static field.
        this.context.bind(createServicePanelRequestClass == null ? (createServicePanelRequestClass = classForName("com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest")) : createServicePanelRequestClass, this);
        this.context.bind(getServicePanelsRequestClass == null ? (getServicePanelsRequestClass = classForName("com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest")) : getServicePanelsRequestClass, this);
    }

    public void handle(CreateServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof DBLogServiceDescriptor) {
            request.setPanel(new DBLogServicePanel(context, (DBLogServiceDescriptor) descriptor));
        }
    }

    public void handle(GetServicePanelsRequest request) {
        Class descriptorClass = request.getDescriptorClass();
        // equals tests for the exact class, so a request for any other class, even a subclass,
        // adds no panel.
        if ((logServiceDescriptorClass == null ? (logServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor")) : logServiceDescriptorClass).equals(descriptorClass)) {
            request.addPanel(new DBLogServicePanel(context));
        }
    }
    static Class createServicePanelRequestClass;
    static Class getServicePanelsRequestClass;
    static Class logServiceDescriptorClass;
    /**
     * Resolves a class by name and rethrows a missing class as a NoClassDefFoundError that carries
     * the original exception as its cause.
     */
    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
        }
    }
}
