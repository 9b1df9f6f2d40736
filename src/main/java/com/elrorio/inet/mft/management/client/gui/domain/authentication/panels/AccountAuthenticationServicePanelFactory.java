/*
 * Binds itself on the given EventContext for two request types and answers both with
 * AccountAuthenticationServicePanel instances. A create request gets a panel built from its
 * descriptor when that descriptor is an account one. A list request gets a blank panel when
 * authentication panels are asked for. Requests that match neither case are left untouched, so
 * other handlers bound to the same requests can answer them.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AccountAuthenticationServicePanelFactory implements CreateServicePanelRequest.Handler,
		GetServicePanelsRequest.Handler {

	private final EventContext context;

	public AccountAuthenticationServicePanelFactory(EventContext context) {
		Assert.notNull(context);

		this.context = context;
		// Binding happens in the constructor, so the factory answers requests as soon as it is
		// built.
		this.context.bind(CreateServicePanelRequest.class, this);
		this.context.bind(GetServicePanelsRequest.class, this);
	}

	public void handle(CreateServicePanelRequest evt) {
		ServiceDescriptor descriptor = evt.getDescriptor();
		if (descriptor instanceof AccountAuthenticationServiceDescriptor) {
			evt
					.setPanel(new AccountAuthenticationServicePanel(
							(AccountAuthenticationServiceDescriptor) descriptor));
		}
	}

	public void handle(GetServicePanelsRequest evt) {
		Class descriptorClass = evt.getDescriptorClass();
		// The test is exact class equality, so a request naming any other class, a subclass
		// included, gets no panel from here.
		if (AuthenticationServiceDescriptor.class.equals(descriptorClass)) {
			evt.addPanel(new AccountAuthenticationServicePanel());
		}
	}

}
