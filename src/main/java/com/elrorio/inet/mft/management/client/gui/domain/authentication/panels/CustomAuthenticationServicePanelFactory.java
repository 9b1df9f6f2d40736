/*
 * Binds itself on the given EventContext for both request types and answers them with
 * CustomAuthenticationServicePanel instances built for the request's domain name. A create request
 * carrying a custom descriptor gets a panel filled from it. A list request for the authentication
 * descriptor class gets a blank panel. The panels share this factory's context, and that is how
 * they later receive template updates.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class CustomAuthenticationServicePanelFactory implements CreateServicePanelRequest.Handler,
		GetServicePanelsRequest.Handler {

	private final EventContext context;

	public CustomAuthenticationServicePanelFactory(EventContext context) {
		Assert.notNull(context);

		this.context = context;
		this.context.bind(CreateServicePanelRequest.class, this);
		this.context.bind(GetServicePanelsRequest.class, this);
	}

	public void handle(CreateServicePanelRequest evt) {
		ServiceDescriptor descriptor = evt.getDescriptor();
		if (descriptor instanceof CustomAuthenticationServiceDescriptor) {
			// The request's domain name decides which template updates the panel reacts to, and
			// the panel asserts that it is not null.
			evt.setPanel(new CustomAuthenticationServicePanel(context,
					evt.getDomainName(),
					(CustomAuthenticationServiceDescriptor) descriptor));
		}
	}

	public void handle(GetServicePanelsRequest evt) {
		Class descriptorClass = evt.getDescriptorClass();
		// Exact class equality, so a request naming a subclass adds no panel here.
		if (AuthenticationServiceDescriptor.class.equals(descriptorClass)) {
			evt
					.addPanel(new CustomAuthenticationServicePanel(context,
							evt.getDomainName()));
		}
	}

}
