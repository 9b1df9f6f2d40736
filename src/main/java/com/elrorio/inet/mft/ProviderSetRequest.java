package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Set;

public class ProviderSetRequest extends AbstractRequest {

	
	private final Set<ServiceProvider> providers = CollectionTools.newLinkedSet();

	public ProviderSetRequest(EventContext context) {
		super(context);
	}

	public ServiceProvider[] getProviders() {
		return providers.toArray(new ServiceProvider[providers.size()]);
	}
	
	public void addProvider(ServiceProvider e) {
		Assert.notNull(e);
		providers.add(e);
	}
	
	public ProviderSetRequest dispatch() {
		iterateHandlers();
		return this;
	}
	
	@Override
	protected void accept(EventHandler handler) {
		((ProviderSetRequestHandler)handler).handle(this);
	}
}
