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

/**
 * Builds DBStoreService instances from their descriptors and answers requests that list datastore
 * service classes. Every handler is synchronized on this factory, so creation, export and
 * duplicate checks never interleave.
 */
public class DBStoreServiceFactory
	extends AbstractServiceFactory implements GetDatastoreServicesClassesRequest.Handler {

	public DBStoreServiceFactory(EventContext paramEventContext, String paramString, DataFileFactory paramDataFileFactory) {
		super(paramEventContext, paramString, paramDataFileFactory);

		// Runs after super() so the inherited context is set before this factory is bound to it.
		bindEvents();
	}

	public synchronized void handle(CreateServiceRequest paramCreateServiceRequest) {
		// Only an exact DBStoreServiceDescriptor is handled; any other descriptor leaves the
		// request untouched.
		if(!supports(paramCreateServiceRequest.getDescriptor())) {
			return;
		}

		try {
			// Permission is checked first, so a refused request never constructs a DBStoreService.
			checkCreationPermission(paramCreateServiceRequest, dbStoreServiceClass != null ? dbStoreServiceClass : (dbStoreServiceClass = classForName("com.elrorio.inet.mft.datastore.DBStoreService")));

			DBStoreServiceDescriptor localFSServiceDescriptor = (DBStoreServiceDescriptor)paramCreateServiceRequest.getDescriptor();
			paramCreateServiceRequest.setService(new DBStoreService(paramCreateServiceRequest.getDomain(), localFSServiceDescriptor));
		} catch(PermissionException localPermissionException) {
			// The original PermissionException is not attached, so the caller learns only that
			// creation was refused.
			paramCreateServiceRequest.setError(new CreateServiceRequest.CreationPermissionException());
		} catch(Throwable localThrowable) {
			// Anything else is logged and passed back as the cause, including a failed class
			// lookup or constructor.
			logger.log(Level.WARNING, "Error creating service.", localThrowable);
			paramCreateServiceRequest.setError(new CreateServiceRequest.CreationException(localThrowable));
		}
	}

	public synchronized void handle(CreateDescriptorRequest paramCreateDescriptorRequest) {
		if(!supports(paramCreateDescriptorRequest.getService())) {
			return;
		}

		DBStoreService localFSClientService = (DBStoreService)paramCreateDescriptorRequest.getService();
		DBStoreServiceDescriptor localFSClientServiceDescriptor = new DBStoreServiceDescriptor();

		// The fresh descriptor is filled from the live service's current state.
		localFSClientService.export(localFSClientServiceDescriptor);
		paramCreateDescriptorRequest.setDescriptor(localFSClientServiceDescriptor);
	}

	public synchronized void handle(DomainServiceCreationPermissionRequest paramDomainServiceCreationPermissionRequest) {
		if(!supports(paramDomainServiceCreationPermissionRequest.getDescriptor())) {
			return;
		}

		DBStoreServiceDescriptor localFSClientServiceDescriptor = (DBStoreServiceDescriptor)paramDomainServiceCreationPermissionRequest.getDescriptor();
		List localList = paramDomainServiceCreationPermissionRequest.findAllServices(dbStoreServiceClass != null ? dbStoreServiceClass : (dbStoreServiceClass = classForName("com.elrorio.inet.mft.datastore.DBStoreService")));

		// Each existing DBStoreService exports a descriptor that is compared with the requested
		// one by equals. With no existing services nothing is denied.
		int k = localList.size();
		for (int j = 0; j < k; j = j + 1) {
			DBStoreService localFSClientService = (DBStoreService)localList.get(j);
			DBStoreServiceDescriptor localDescriptor = new DBStoreServiceDescriptor();
			localFSClientService.export(localDescriptor);

			if(localFSClientServiceDescriptor.equals(localDescriptor)) {
				// The scan does not stop here: every match sets the denial again.
				paramDomainServiceCreationPermissionRequest.setDenied(
					new PermissionException(localFSClientService + " already exists in domain " + localFSClientService.getDomain()));
			}
		}
	}

	public synchronized void handle(GetDatastoreServicesClassesRequest paramGetDatastoreServicesClassesRequest) {
		paramGetDatastoreServicesClassesRequest.addClass(dbStoreServiceClass != null ? dbStoreServiceClass : (dbStoreServiceClass = classForName("com.elrorio.inet.mft.datastore.DBStoreService")));
	}

	protected void bindEvents() {
		super.bindEvents();
		context.bind(getDatastoreServicesClassesRequestClass != null ? getDatastoreServicesClassesRequestClass : (getDatastoreServicesClassesRequestClass = classForName("com.elrorio.inet.mft.management.server.common.GetDatastoreServicesClassesRequest")), this);
	}

	protected boolean supports(ServiceDescriptor paramServiceDescriptor) {
		// getClass().equals means subclasses of the descriptor are not claimed. A null descriptor
		// throws here.
		return (dbStoreServiceDescriptorClass != null ? dbStoreServiceDescriptorClass : (dbStoreServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor"))).equals(paramServiceDescriptor.getClass());
	}

	private boolean supports(DomainService paramDomainService) {
		return (dbStoreServiceClass != null ? dbStoreServiceClass : (dbStoreServiceClass = classForName("com.elrorio.inet.mft.datastore.DBStoreService"))).equals(paramDomainService.getClass());
	}

	// Class references resolved lazily by name on first use
	static Class dbStoreServiceClass;
	static Class getDatastoreServicesClassesRequestClass;

	static Class dbStoreServiceDescriptorClass;

	static Class classForName(String paramString) {
		try {
			try {
				return Class.forName(paramString);
			} catch(ClassNotFoundException localClassNotFoundException) {
				// A missing class surfaces as NoClassDefFoundError with the original exception as
				// its cause.
				throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(localClassNotFoundException);
			}
		} catch(Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}

	// Rethrows any throwable without declaring it as checked
	private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
		// The cast is unchecked, so checked throwables leave without a throws clause.
		throw (T)paramThrowable;
	}
}
