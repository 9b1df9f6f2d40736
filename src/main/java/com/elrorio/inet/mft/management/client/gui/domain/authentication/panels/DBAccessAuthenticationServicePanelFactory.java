/*
 * Answers two context requests by supplying DBAccessAuthenticationServicePanel instances. It
 * returns a panel filled from an existing DBAccessAuthenticationServiceDescriptor, or it adds a
 * blank panel when authentication service panels are listed. The constructor registers it for both
 * request types, so creating the factory is enough to take part.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class DBAccessAuthenticationServicePanelFactory implements CreateServicePanelRequest.Handler,
        GetServicePanelsRequest.Handler {

    private final EventContext context;


    public DBAccessAuthenticationServicePanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(CreateServicePanelRequest.class, this);
        this.context.bind(GetServicePanelsRequest.class, this);
    }


    /**
     * Requests that carry any other descriptor type are left untouched, so other handlers can
     * answer them.
     */
    public void handle(CreateServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof DBAccessAuthenticationServiceDescriptor) {
            request.setPanel(new DBAccessAuthenticationServicePanel(
                    context,
                    request.getDomainName(),
                    ((DBAccessAuthenticationServiceDescriptor) descriptor)
            ));
        }
    }


    public void handle(GetServicePanelsRequest request) {
        Class descriptorClass = request.getDescriptorClass();
        // The class is compared with equals, so only a request for exactly
        // AuthenticationServiceDescriptor gets a blank panel for the request's domain. A subclass
        // does not match.
        if (AuthenticationServiceDescriptor.class.equals(descriptorClass)) {
            request.addPanel(new DBAccessAuthenticationServicePanel(context, request.getDomainName()));
        }
    }
}
