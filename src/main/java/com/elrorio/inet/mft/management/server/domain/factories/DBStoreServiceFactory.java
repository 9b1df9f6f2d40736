/*
 * Creates, describes and guards DBStoreService instances in answer to management requests
 * delivered through the EventContext. The constructor registers the handlers, and each handle
 * method first checks for an exact class match, so requests for other service kinds are left
 * untouched. A CreateServiceRequest passes a creation permission check and then builds a
 * DBStoreService from its descriptor. A CreateDescriptorRequest goes the other way: the live
 * service exports its state into a new descriptor. The permission handler compares that exported
 * form with each existing DBStoreService to refuse duplicates, and static fields cache the
 * resolved classes for all instances.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.datastore.DBStoreService;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetDatastoreServicesClassesRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.List;
import java.util.logging.Level;

public class DBStoreServiceFactory
	extends AbstractServiceFactory implements GetDatastoreServicesClassesRequest.Handler {

	public DBStoreServiceFactory(EventContext context, String directoryName, DataFileFactory fileFactory) {
		super(context, directoryName, fileFactory);

		// Handlers receive nothing until this call registers them; the override below also adds
		// the datastore-class request binding.
		bindEvents();
	}

	/**
	 * Only a descriptor whose runtime class is exactly DBStoreServiceDescriptor is served; a
	 * subclass instance also returns here, because supports compares classes with equals rather
	 * than instanceof.
	 */
	public synchronized void handle(CreateServiceRequest request) {
		if(!supports(request.getDescriptor())) {
			return;
		}

		try {
			// A PermissionException lands in the first catch and becomes a
			// CreationPermissionException without logging; any other Throwable, including
			// constructor failures, is logged and wrapped as a CreationException, so nothing
			// escapes to the caller.
			checkCreationPermission(request, dbStoreServiceClass != null ? dbStoreServiceClass : (dbStoreServiceClass = classForName("com.elrorio.inet.mft.datastore.DBStoreService")));

			DBStoreServiceDescriptor descriptor = (DBStoreServiceDescriptor)request.getDescriptor();
			request.setService(new DBStoreService(request.getDomain(), descriptor));
		} catch(PermissionException ex) {
			request.setError(new CreateServiceRequest.CreationPermissionException());
		} catch(Throwable ex) {
			logger.log(Level.WARNING, "Error creating service.", ex);
			request.setError(new CreateServiceRequest.CreationException(ex));
		}
	}

	/**
	 * Services whose class is not exactly DBStoreService are skipped; otherwise the service
	 * exports into a fresh descriptor, which is set on the request.
	 */
	public synchronized void handle(CreateDescriptorRequest request) {
		if(!supports(request.getService())) {
			return;
		}

		DBStoreService service = (DBStoreService)request.getService();
		DBStoreServiceDescriptor descriptor = new DBStoreServiceDescriptor();

		service.export(descriptor);
		request.setDescriptor(descriptor);
	}

	public synchronized void handle(DomainServiceCreationPermissionRequest request) {
		if(!supports(request.getDescriptor())) {
			return;
		}

		DBStoreServiceDescriptor descriptor = (DBStoreServiceDescriptor)request.getDescriptor();
		// Exports each DBStoreService that the request finds and denies when one equals the new
		// descriptor. The loop does not stop at a match, so with two equal services setDenied is
		// called twice.
		List services = request.findAllServices(dbStoreServiceClass != null ? dbStoreServiceClass : (dbStoreServiceClass = classForName("com.elrorio.inet.mft.datastore.DBStoreService")));

		int k = services.size();
		for (int j = 0; j < k; j = j + 1) {
			DBStoreService existing = (DBStoreService)services.get(j);
			DBStoreServiceDescriptor existingDescriptor = new DBStoreServiceDescriptor();
			existing.export(existingDescriptor);

			if(descriptor.equals(existingDescriptor)) {
				request.setDenied(
					new PermissionException(existing + " already exists in domain " + existing.getDomain()));
			}
		}
	}

	/**
	 * Adds the DBStoreService class unconditionally, so anyone collecting datastore service
	 * classes learns this factory's type.
	 */
	public synchronized void handle(GetDatastoreServicesClassesRequest request) {
		request.addClass(dbStoreServiceClass != null ? dbStoreServiceClass : (dbStoreServiceClass = classForName("com.elrorio.inet.mft.datastore.DBStoreService")));
	}

	/**
	 * Calling super first keeps the base registrations; the GetDatastoreServicesClassesRequest
	 * binding is added on top.
	 */
	protected void bindEvents() {
		super.bindEvents();
		context.bind(getDatastoreServicesClassesRequestClass != null ? getDatastoreServicesClassesRequestClass : (getDatastoreServicesClassesRequestClass = classForName("com.elrorio.inet.mft.management.server.common.GetDatastoreServicesClassesRequest")), this);
	}

	/**
	 * A null descriptor would throw NullPointerException from getClass.
	 */
	protected boolean supports(ServiceDescriptor descriptor) {
		return (dbStoreServiceDescriptorClass != null ? dbStoreServiceDescriptorClass : (dbStoreServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor"))).equals(descriptor.getClass());
	}

	private boolean supports(DomainService service) {
		return (dbStoreServiceClass != null ? dbStoreServiceClass : (dbStoreServiceClass = classForName("com.elrorio.inet.mft.datastore.DBStoreService"))).equals(service.getClass());
	}

	// Class references resolved lazily by name on first use
	static Class dbStoreServiceClass;
	static Class getDatastoreServicesClassesRequestClass;

	static Class dbStoreServiceDescriptorClass;

	/**
	 * A ClassNotFoundException is rewrapped as NoClassDefFoundError with the original as its
	 * cause, and the outer catch rethrows it unchecked, so callers inside ternary expressions need
	 * no try block.
	 */
	static Class classForName(String className) {
		try {
			try {
				return Class.forName(className);
			} catch(ClassNotFoundException ex) {
				throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
			}
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it as checked
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		// The cast to T is erased and unchecked, so the throwable passes through unchanged; the
		// RuntimeException return type only lets callers write throw rethrow(t).
		throw (T)throwable;
	}
}
