package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.RowRequest;
import com.elrorio.inet.mft.management.client.gui.domain.transport.TransportListener;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.DescriptorRequest;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEventHandler;
import com.elrorio.inet.mft.management.client.gui.requests.RequestListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class PanelEventRouter implements RequestListener, TransportListener, ClassRequestEventHandler {

    private final EventContext context;
    public static int counter;


    public PanelEventRouter(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        
        this.context.bind(DescriptorRequest.class, this);
        this.context.bind(RowRequest.class, this);
        this.context.bind(ClassRequestEvent.class, this);
    }

    public void handlePanelRequest(DescriptorRequest descriptorRequest) {
        ServiceDescriptor descriptor = descriptorRequest.getDescriptor();
        if (descriptor instanceof WebDavServiceDescriptor) {
            descriptorRequest.setPanel(new WebDavPanel(context, (WebDavServiceDescriptor) descriptor));
        }
    }

    public void handleServiceEvent(RowRequest rowRequest) {
        ServiceDescriptor descriptor = rowRequest.getDescriptor();
        if (descriptor instanceof WebDavServiceDescriptor) {
            rowRequest.setEndpointInfo(new WebDavEndpointInfo(context, (WebDavServiceDescriptor) descriptor));
        }
    }

    public void handle(ClassRequestEvent componentEvent) {
        Class type = componentEvent.getType();
        if (TransportServiceDescriptor.class.equals(type)) {
            componentEvent.addItem(new WebDavPanel(context));
        }
    }
}
