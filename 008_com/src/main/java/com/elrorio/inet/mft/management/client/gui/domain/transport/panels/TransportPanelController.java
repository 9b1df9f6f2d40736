package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceEvent;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceEventHandler;
import com.elrorio.inet.mft.management.client.gui.requests.PanelRequestListener;
import com.elrorio.inet.mft.management.client.gui.requests.RequestBindable;
import com.elrorio.inet.mft.management.client.gui.requests.ServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.TransportPanelRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class TransportPanelController
    implements PanelRequestListener, ServiceEventHandler, RequestBindable {


    private final EventContext context;
    public static boolean enabled;

    public TransportPanelController(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServicePanelRequest.class, this);
        this.context.bind(ServiceEvent.class, this);
        this.context.bind(TransportPanelRequest.class, this);
    }

    public void onServicePanelRequest(ServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof WebDavServiceDescriptor) {
            WebDavServiceDescriptor wd = (WebDavServiceDescriptor)descriptor;
            request.setPanel(new WebDavServicePanel(context, wd));
        }
    }

    public void handle(ServiceEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof WebDavServiceDescriptor) {
            event.setDetails(new WebDavServiceInfo(context, (WebDavServiceDescriptor)descriptor));
        }
    }

    public void onTransportPanelRequest(TransportPanelRequest request) {
        Class type = request.getType();
        if (TransportServiceDescriptor.class.equals(type))
            request.setPanel(new WebDavServicePanel(context));
    }

}
