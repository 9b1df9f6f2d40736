/*
 * Answers two panel requests on an event context with database authentication panels. A create
 * request whose descriptor is a DB authentication descriptor gets a panel filled from it. A
 * request for all panels of the authentication descriptor type gets a blank panel for the
 * request's domain. Anything else is ignored, so other handlers bound to the same requests can
 * answer instead. The looked-up Class objects are cached in static fields shared by every
 * instance.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class DBAuthenticationServicePanelFactory implements CreateServicePanelRequest.Handler, GetServicePanelsRequest.Handler {

    ///////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////

    private final EventContext context;

    ///////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////

    public DBAuthenticationServicePanelFactory(EventContext context) {
        Assert.notNull(context);

        this.context = context;

        // Binding here makes the factory a handler for both request types as soon as it is built.
        // The first lookup stores the Class in the static field, and later factories reuse it.
        this.context.bind(createServicePanelRequestClass == null ? (createServicePanelRequestClass = classForName("com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest")) : createServicePanelRequestClass, this);
        this.context.bind(getServicePanelsRequestClass == null ? (getServicePanelsRequestClass = classForName("com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest")) : getServicePanelsRequestClass, this);
    }

    ///////////////////////////////////////////////////////////////
    // Public Stuff
    ///////////////////////////////////////////////////////////////

    public void handle(CreateServicePanelRequest request) {
        ServiceDescriptor serviceDescriptor = request.getDescriptor();
        // A descriptor of another type, or null, leaves the request's panel unset so another
        // handler can supply it.
        if (serviceDescriptor instanceof DBAuthenticationServiceDescriptor) {
            request.setPanel(new DBAuthenticationServicePanel(context, request.getDomainName(), (DBAuthenticationServiceDescriptor) serviceDescriptor));
        }

    }

    public void handle(GetServicePanelsRequest request) {
        Class descriptorClass = request.getDescriptorClass();
        // Matching uses exact class equality, so a request for a subclass of the authentication
        // descriptor type gets no panel from here.
        if ((authenticationServiceDescriptorClass == null ? (authenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor")) : authenticationServiceDescriptorClass).equals(descriptorClass)) {
            request.addPanel(new DBAuthenticationServicePanel(context, request.getDomainName()));
        }
    }

    ///////////////////////////////////////////////////////////////
    // Noninheritable Stuff
    ///////////////////////////////////////////////////////////////

    static Class createServicePanelRequestClass;
    static Class getServicePanelsRequestClass;
    static Class authenticationServiceDescriptorClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error with the original exception as its cause, so
            // callers handle no checked exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
