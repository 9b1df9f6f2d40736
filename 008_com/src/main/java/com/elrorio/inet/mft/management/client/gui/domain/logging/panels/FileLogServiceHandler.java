package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.mft.management.client.gui.requests.PanelRequestListener;
import com.elrorio.inet.mft.management.client.gui.requests.RequestBindable;
import com.elrorio.inet.mft.management.client.gui.requests.ServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.TransportPanelRequest;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class FileLogServiceHandler implements PanelRequestListener, RequestBindable {

	private final EventContext context;


	public FileLogServiceHandler(EventContext context) {
		Assert.notNull(context);

		this.context = context;

		this.context.bind(ServicePanelRequest.class, this);
		this.context.bind(TransportPanelRequest.class, this);
	}

	public void onServiceDescriptorRequest(ServicePanelRequest request) {
		ServiceDescriptor serviceDescriptor = request.getDescriptor();
		if (serviceDescriptor instanceof FileLogServiceDescriptor) {
			request.setPanel(new FileLogServicePanel(context, (FileLogServiceDescriptor) serviceDescriptor));
		}
	}

	public void onLogClassRequest(TransportPanelRequest request) {
		Class clazz = request.getDescriptorClass();
		if (LogServiceDescriptor.class.equals(clazz)) {
			request.setPanel(new FileLogServicePanel(context));
		}
	}
}
