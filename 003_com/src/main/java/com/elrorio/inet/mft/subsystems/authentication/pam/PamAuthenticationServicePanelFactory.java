package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.client.gui.ResultEventHandler2;
import com.elrorio.inet.mft.management.client.gui.ServiceEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceLookupEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceLookupHandler;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class PamAuthenticationServicePanelFactory implements ServiceLookupHandler, ResultEventHandler2 {
	private final EventContext context;

	public PamAuthenticationServicePanelFactory(EventContext context) {
		Assert.notNull(context);
		this.context = context;

		this.context.bind(ServiceLookupEvent.class, this);
		this.context.bind(ServiceEvent.class, this);
	}

	public void handle(ServiceLookupEvent event) {
		ServiceDescriptor descriptor = event.getDescriptor();
		if (descriptor instanceof PamAuthenticationServiceDescriptor) {
			PamAuthenticationServicePanel panel =
					new PamAuthenticationServicePanel(context, event.getName(),
							(PamAuthenticationServiceDescriptor) descriptor);
			event.setResult(panel);
		}
	}

	public void handle(ServiceEvent event) {
		Class serviceClass = event.getServiceClass();
		if (AuthenticationServiceDescriptor.class.equals(serviceClass)) {
			event.addHandler(new PamAuthenticationServicePanel(context, event.getServiceName()));
		}
	}
}
