/*
 * Domain event that carries the transport service descriptors and configurations. It declares no
 * fire method of its own. It passes itself to each handler through accept, which casts the handler
 * to Handler, so a bound handler must implement that interface.
 */
package com.elrorio.inet.mft.management.server.common;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TransportServicesChangedEvent extends AbstractDomainEvent {

	private final ServiceDescriptor[] descriptors;
	private final Configuration[] configurations;

	public TransportServicesChangedEvent(Domain domain, ServiceDescriptor[] descriptors, Configuration[] configurations) {
		super(domain);
		Assert.notNull(descriptors);
		this.descriptors = descriptors;
		Assert.notNull(configurations);
		this.configurations = configurations;
	}

	/**
	 * Returns the stored array itself, not a copy, so a handler that writes into it changes what
	 * every later handler sees.
	 */
	public ServiceDescriptor[] getDescriptors() {
		return descriptors;
	}

	public Configuration[] getConfigurations() {
		return configurations;
	}

	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}


	public static interface Handler extends EventHandler {

		public void handle(TransportServicesChangedEvent event);

	}

}
