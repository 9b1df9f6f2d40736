package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class LogServiceEventHandler implements ServiceEventListener,
		DispatchableEventHandler {

	private final EventContext context;

	public LogServiceEventHandler(EventContext context) {
		Assert.notNull(context);
		this.context = context;
		this.context.bind(ServiceEvent.class, this);
		this.context.bind(DispatchableEvent.class, this);
	}

	public void handle(ServiceEvent event) {
		final ServiceDescriptor descriptor = event.getServiceDescriptor();
		if (descriptor instanceof FileLogServiceDescriptor) {
			final FileLogServiceDescriptor lfDescriptor = (FileLogServiceDescriptor) descriptor;
			event.setResult(new FileLogSettingsPanel(context, lfDescriptor));
		}
	}

	public void handle(DispatchableEvent event) {
		Class type = event.getType();
		if (LogServiceDescriptor.class.equals(type))
			event.addHandler(new FileLogSettingsPanel(context));
	}
}
