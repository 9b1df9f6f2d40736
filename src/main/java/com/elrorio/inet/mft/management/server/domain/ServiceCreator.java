/*
 * Creates a domain service for each given descriptor and stores that descriptor in the domain,
 * collecting the services that made it through both steps. The list is cleared at the start of
 * each process call, so getServices reflects only the latest run. If storing a descriptor fails,
 * the service just created is destroyed and the error is rethrown. Services from earlier
 * descriptors stay in the list, so the caller can undo them.
 */
package com.elrorio.inet.mft.management.server.domain;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.StoreDescriptorRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.ArrayList;
import java.util.List;

public class ServiceCreator {

	private final EventContext context;
	private final Domain domain;
	private final List services;

	public ServiceCreator(EventContext context, Domain domain) {
		Assert.notNull(context);
		this.context = context;
		Assert.notNull(domain);
		this.domain = domain;
		services = new ArrayList();
	}

	public List getServices() {
		return services;
	}

	/**
	 * Null entries in descs are skipped. configs is passed whole to every creation request. If
	 * creation itself throws, nothing is cleaned up here, and the list still holds the services
	 * already built.
	 */
	public void process(ServiceDescriptor[] descs, Configuration[] configs) throws CreateServiceRequest.CreationException, StoreDescriptorRequest.StoringException {
		services.clear();
		for (int i = 0; i < descs.length; i++) {
			ServiceDescriptor desc = descs[i];
			if (desc == null) {
				continue;
			}
			DomainService domainService = new CreateServiceRequest(context, domain, desc, configs, true).fire().getService();
			try {
				new StoreDescriptorRequest(context, domain, desc).fire();
				// A service is added only after its descriptor is stored, so the list never holds
				// a service whose descriptor is missing.
				services.add(domainService);
			}
			catch (StoreDescriptorRequest.StoringException sde) {
				// the descriptor could not be stored, so drop the service just created
				domainService.destroy();
				throw sde;
			}
		}
	}
}
