/*
 * Swaps the domain's services of the given types for services built from new descriptors, and puts
 * the old ones back if that fails. The constructor snapshots the matching services, their
 * descriptors and the domain's configurations before anything changes. process then destroys those
 * services, deletes their descriptors, creates the new services with a ServiceCreator and stores
 * the new configurations. On an exception it logs, removes whatever new services and descriptors
 * were made, and recreates the old set from the snapshot before rethrowing. The snapshot is taken
 * once, so an instance reflects the domain as it was when constructed.
 */
package com.elrorio.inet.mft.management.server.domain;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.GetServicesRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.DeleteDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.GetConfigurationsRequest;
import com.elrorio.inet.mft.management.server.common.StoreConfigurationsRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.DestroyableTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServiceReplacer {

	private final EventContext context;
	private final Domain domain;
	private final DomainService[] victims;
	private final ServiceDescriptor[] victimDescriptors;
	private final Configuration[] victimConfigurations;
	private final Logger logger;

	public ServiceReplacer(EventContext context, Domain domain, Class[] types) throws HandleException {
		Assert.notNull(context);
		this.context = context;
		Assert.notNull(domain);
		this.domain = domain;
		// The services to replace are the domain's services that match any of the given types.
		victims = new GetServicesRequest(domain).fire().findServices(types);
		victimDescriptors = getDescriptors(victims);
		// Captured now because process stores the new configurations over them, and rollback needs
		// the originals.
		victimConfigurations = new GetConfigurationsRequest(this.context, domain).fire().getConfigurations();
		logger = Logger.getLogger("elrorio.inet.mft.management.server");
	}

	/**
	 * The old services are removed before the try block, so a failure while destroying them or
	 * deleting their descriptors propagates without any rollback.
	 */
	public void process(ServiceDescriptor[] descs, Configuration[] configs) throws Throwable {
		DestroyableTools.destroy(victims);
		deleteDescriptors(domain, victimDescriptors);
		ServiceCreator sc = new ServiceCreator(context, domain);
		try {
			sc.process(descs, configs);
			new StoreConfigurationsRequest(context, domain, configs).fire();
		}
		catch (Exception ce) {
			logger.log(Level.WARNING, "Error replacing services.", ce);
			rollback(sc);
			// This line is reached only if the rollback succeeds. If the rollback throws, its
			// exception propagates instead of ce.
			throw ce;
		}
	}

	/**
	 * Same replacement, storing an empty configuration array.
	 */
	public void process(ServiceDescriptor[] descs) throws Throwable {
		process(descs, new Configuration[0]);
	}

	// removes the partially created services and restores the replaced ones
	private void rollback(ServiceCreator sc) throws Throwable {
		List services = sc.getServices();
		// The descriptors are derived from the created services, so they are read before those
		// services are destroyed on the next line.
		ServiceDescriptor[] createdDescriptors = getDescriptors((DomainService[]) services.toArray(new DomainService[services.size()]));
		DestroyableTools.destroy(services);
		deleteDescriptors(domain, createdDescriptors);
		// Reusing sc clears its list and refills it with the restored services.
		sc.process(victimDescriptors, victimConfigurations);
		new StoreConfigurationsRequest(context, domain, victimConfigurations).fire();
	}

	/**
	 * Returns one descriptor per service, in the same order. An empty array gives an empty result.
	 */
	private ServiceDescriptor[] getDescriptors(DomainService[] services) throws HandleException {
		ServiceDescriptor[] descs = new ServiceDescriptor[services.length];
		for (int i = 0; i < services.length; i++) {
			DomainService service = services[i];
			descs[i] = new CreateDescriptorRequest(context, service).fire().getDescriptor();
		}
		return descs;
	}

	private void deleteDescriptors(Domain domain, ServiceDescriptor[] descriptors) throws HandleException {
		for (int i = 0; i < descriptors.length; i++) {
			ServiceDescriptor descriptor = descriptors[i];
			new DeleteDescriptorRequest(context, domain, descriptor).fire();
		}
	}
}
