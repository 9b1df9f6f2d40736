package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.RowRequest;
import com.elrorio.inet.mft.management.client.gui.domain.transport.TransportListener;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.DescriptorRequest;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEventHandler;
import com.elrorio.inet.mft.management.client.gui.requests.RequestListener;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class HttpTransportBinder
        implements RequestListener, TransportListener, ClassRequestEventHandler {

	private final EventContext eventContext;

	public HttpTransportBinder(EventContext eventContext) {
		Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(DescriptorRequest.class, this);
        this.eventContext.bind(RowRequest.class, this);
        this.eventContext.bind(ClassRequestEvent.class, this);

    }

    public void onDescriptorRequest(DescriptorRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        if(descriptor instanceof HttpServiceDescriptor) {
            request.setPanel(new HttpPanel(eventContext, (HttpServiceDescriptor)descriptor));
        }
    }

    public void onRowRequest(RowRequest descriptor) {
        ServiceDescriptor d = descriptor.getDescriptor();
        if(d instanceof HttpServiceDescriptor) {
            descriptor.setRow(new HttpTransportRow(eventContext, (HttpServiceDescriptor)d));
        }
    }

	public void handle(ClassRequestEvent event) {
		Class type = event.getType();
		if(TransportServiceDescriptor.class.equals(type)) {
			event.addItem(new HttpPanel(eventContext));
		}
	}

}
