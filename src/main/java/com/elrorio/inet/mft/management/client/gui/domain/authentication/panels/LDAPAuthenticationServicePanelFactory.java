/*
 * Supplies LDAP editing panels in answer to two event-context requests, and binds itself to both
 * as soon as it is constructed. A create-panel request that carries an LDAP descriptor gets a
 * panel filled from that descriptor. A request for all authentication-service panels gets a blank
 * LDAP panel added. Requests for other descriptor types or classes are left untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class LDAPAuthenticationServicePanelFactory implements CreateServicePanelRequest.Handler, GetServicePanelsRequest.Handler {
    private final EventContext context;

    public LDAPAuthenticationServicePanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(CreateServicePanelRequest.class, this);
        this.context.bind(GetServicePanelsRequest.class, this);
    }

    public void handle(CreateServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof LDAPAuthenticationServiceDescriptor) {
            // The request's domain name decides which template updates the new panel reacts to.
            request.setPanel(new LDAPAuthenticationServicePanel(context,
                request.getDomainName(), (LDAPAuthenticationServiceDescriptor)descriptor));
        }
    }

    public void handle(GetServicePanelsRequest request) {
        Class descriptorClass = request.getDescriptorClass();
        // An exact class comparison, not isAssignableFrom, so a request naming a subclass, even
        // LDAPAuthenticationServiceDescriptor itself, gets no panel here.
        if (AuthenticationServiceDescriptor.class.equals(descriptorClass)) {
            request.addPanel(new LDAPAuthenticationServicePanel(context, request.getDomainName()));
        }
    }
}
