/*
 * Supplies LDAP authentication panels in reply to panel requests on an event context. A create
 * request whose descriptor is an LDAP authentication descriptor gets a panel filled from that
 * descriptor. A request listing panels for the authentication descriptor type gets a blank panel
 * for the request's domain. Other requests are left as they are, so handlers for other service
 * types can answer them, and the looked-up Class objects are cached in static fields shared by all
 * instances.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class LDAPAccessAuthenticationServicePanelFactory implements CreateServicePanelRequest.Handler, GetServicePanelsRequest.Handler {

    ///////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////

    private final EventContext context;

    ///////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////

    public LDAPAccessAuthenticationServicePanelFactory(EventContext context) {
        Assert.notNull(context);

        this.context = context;

        // Once bound, the factory receives both request types; the cached Class is looked up only
        // while its field is still null.
        this.context.bind(createServicePanelRequestClass == null ? (createServicePanelRequestClass = classForName("com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest")) : createServicePanelRequestClass, this);
        this.context.bind(getServicePanelsRequestClass == null ? (getServicePanelsRequestClass = classForName("com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest")) : getServicePanelsRequestClass, this);

    }

    ///////////////////////////////////////////////////////////////
    // Public Stuff
    ///////////////////////////////////////////////////////////////

    public void handle(CreateServicePanelRequest request) {
        ServiceDescriptor serviceDescriptor = request.getDescriptor();
        // Any other descriptor, including null, fails this test and leaves the request unchanged.
        if (serviceDescriptor instanceof LDAPAccessAuthenticationServiceDescriptor) {
            request.setPanel(new LDAPAccessAuthenticationServicePanel(context, request.getDomainName(), (LDAPAccessAuthenticationServiceDescriptor) serviceDescriptor));
        }

    }

    public void handle(GetServicePanelsRequest request) {
        Class descriptorClass = request.getDescriptorClass();
        // Only an exact class match adds a panel; a subclass of the authentication descriptor type
        // adds nothing.
        if ((authenticationServiceDescriptorClass == null ? (authenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor")) : authenticationServiceDescriptorClass).equals(descriptorClass)) {
            request.addPanel(new LDAPAccessAuthenticationServicePanel(context, request.getDomainName()));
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
            // The failed lookup becomes an unchecked Error that keeps the original exception as
            // its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
