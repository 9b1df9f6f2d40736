package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.client.gui.requests.PanelRequestListener;
import com.elrorio.inet.mft.management.client.gui.requests.RequestBindable;
import com.elrorio.inet.mft.management.client.gui.requests.ServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.TransportPanelRequest;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class PamRequestHandler implements PanelRequestListener, RequestBindable {

    private final EventContext eventContext;

    public PamRequestHandler(EventContext eventContext) {
        Assert.notNull(eventContext);

        this.eventContext = eventContext;

        this.eventContext.bind(ServicePanelRequest.class, this);
        this.eventContext.bind(TransportPanelRequest.class, this);
    }

    public void handleDescriptorRequest(ServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof PamAuthenticationServiceDescriptor) {
            request.setPanel(new PamAuthenticationPanel(eventContext, request.getServiceName(), (PamAuthenticationServiceDescriptor)descriptor));
        }
    }

    public void handleServiceRequest(TransportPanelRequest request) {
        Class panelClass = request.getPanelClass();
        if (AuthenticationServiceDescriptor.class.equals(panelClass)) {
            request.setPanel(new PamAuthenticationPanel(eventContext, request.getServiceName()));
        }
    }
}
