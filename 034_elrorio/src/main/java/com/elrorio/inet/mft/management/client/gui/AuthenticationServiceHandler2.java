package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AuthenticationServiceHandler2
	implements ServiceEventHandler, ClassEventHandler
{

	public AuthenticationServiceHandler2(EventContext context)
	{
		Assert.notNull(context);
		this.context = context;
		this.context.bind(ServiceDescriptorEvent.class, this);
		this.context.bind(NamedEvent.class, this);
	}

	public void handle(ServiceDescriptorEvent event)
	{
		ServiceDescriptor descriptor = event.getDescriptor();
		if (descriptor instanceof LDAPAuthenticationServiceDescriptor)
		{
			event.setResult(new LDAPAuthenticationServiceEditor(context, event.getName(), (LDAPAuthenticationServiceDescriptor) descriptor));
			return;
		}
		else
		{
			return;
		}
	}

	public void handle(NamedEvent event)
	{
		Class class1 = event.getType();
		if (AuthenticationServiceDescriptor.class.equals(class1))
			event.addHandler(new LDAPAuthenticationServiceEditor(context, event.getName()));
	}

	private final EventContext context;
}
