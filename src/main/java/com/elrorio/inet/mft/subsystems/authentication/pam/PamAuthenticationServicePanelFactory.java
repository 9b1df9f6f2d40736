/*
 * Client-side factory that answers two GUI requests with PAM panels, binding to both in its
 * constructor. CreateServicePanelRequest gets a panel filled from a PAM descriptor.
 * GetServicePanelsRequest, when it asks for authentication descriptors, gets an empty panel for
 * the requesting domain added to its list.
 */
package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class PamAuthenticationServicePanelFactory implements CreateServicePanelRequest.Handler, GetServicePanelsRequest.Handler {

    private final EventContext context;

    public PamAuthenticationServicePanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(CreateServicePanelRequest.class, this);
        this.context.bind(GetServicePanelsRequest.class, this);
    }

    public void handle(CreateServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        // instanceof also accepts subclasses, unlike the server factory's exact class check.
        if (!(descriptor instanceof PamAuthenticationServiceDescriptor)) {
            return;
        }
        request.setPanel(new PamAuthenticationServicePanel(context, request.getDomainName(),
                (PamAuthenticationServiceDescriptor) descriptor));
    }

    public void handle(GetServicePanelsRequest request) {
        Class descriptorClass = request.getDescriptorClass();
        // Only the exact AuthenticationServiceDescriptor class qualifies; a subclass passed here
        // gets no PAM panel.
        if (!AuthenticationServiceDescriptor.class.equals(descriptorClass)) {
            return;
        }
        // The panel has no descriptor yet, so it shows default settings until one is set.
        request.addPanel(new PamAuthenticationServicePanel(context, request.getDomainName()));
    }

}
