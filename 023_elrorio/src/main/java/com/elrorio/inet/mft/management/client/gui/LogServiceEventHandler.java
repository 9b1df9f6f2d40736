package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class LogServiceEventHandler implements CreateServicePanelRequest.Handler,
		DispatchableEventHandler {

	private final EventContext context;

	public LogServiceEventHandler(EventContext context) {
		Assert.notNull(context);
		this.context = context;
		this.context.bind(CreateServicePanelRequest.class, this);
		this.context.bind(DispatchableEvent.class, this);
	}

	public void handle(CreateServicePanelRequest event) {
		final ServiceDescriptor descriptor = event.getDescriptor();
		if (descriptor instanceof FileLogServiceDescriptor) {
			final FileLogServiceDescriptor lfDescriptor = (FileLogServiceDescriptor) descriptor;
			event.setPanel(new FileLogServicePanel(context, lfDescriptor));
		}
	}

	public void handle(DispatchableEvent event) {
		Class type = event.getType();
		if (LogServiceDescriptor.class.equals(type))
			event.addHandler(new FileLogServicePanel(context));
	}
}
