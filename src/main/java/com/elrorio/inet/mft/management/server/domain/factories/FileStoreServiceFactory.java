/*
 * Creates file-backed data store services for a domain from descriptors and exports running ones
 * back into descriptors, answering management requests through synchronized handle methods.
 * Creation rewrites the descriptor's directory through a domain-named PathFilter, checks
 * permission, and passes the descriptor itself to the FileStoreService constructor. Export and the
 * duplicate check both fill a fresh FileStoreServiceDescriptor through the service's export
 * method.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.PathFilter;
import com.elrorio.inet.mft.datastore.FileStoreService;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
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

public class FileStoreServiceFactory extends AbstractServiceFactory implements GetDatastoreServicesClassesRequest.Handler {

	public FileStoreServiceFactory(EventContext context, String dir, DataFileFactory serializerFactory) {
		super(context, dir, serializerFactory);

		// Calls the override below, so the datastore class request is bound alongside the
		// inherited bindings.
		bindEvents();
	}

	public synchronized void handle(CreateServiceRequest request) {
		if (!supports(request.getDescriptor())) {
			return;
		}

		try {
			FileStoreServiceDescriptor descriptor = (FileStoreServiceDescriptor) request.getDescriptor();

			PathFilter filter = new PathFilter(request.getDomain().getName(), "");
			// The request's descriptor is changed in place, so the permission check and the new
			// service use the filtered directory.
			descriptor.setDirectory(filter.apply(descriptor.getDirectory()));

			checkCreationPermission(request, FileStoreService.class);

			FileStoreService service = new FileStoreService(request.getDomain(), descriptor);

			request.setService(service);
		} catch (PermissionException e) {
			// Any PermissionException becomes a generic permission error; other Throwables are
			// logged and wrapped below.
			request.setError(new CreateServiceRequest.CreationPermissionException());
		} catch (Throwable e) {
			logger.log(Level.WARNING, "Error creating service.", e);
			request.setError(new CreateServiceRequest.CreationException(e));
		}
	}

	public synchronized void handle(CreateDescriptorRequest request) {
		if (!supports(request.getService())) {
			return;
		}

		FileStoreService service = (FileStoreService) request.getService();

		FileStoreServiceDescriptor descriptor = new FileStoreServiceDescriptor();
		// export writes the service's settings into the new descriptor, which then goes back on
		// the request.
		service.export(descriptor);

		request.setDescriptor(descriptor);
	}

	public synchronized void handle(DomainServiceCreationPermissionRequest request) {
		if (!supports(request.getDescriptor())) {
			return;
		}

		FileStoreServiceDescriptor toAdd = (FileStoreServiceDescriptor) request.getDescriptor();

		// Each existing file store in the request is exported and compared with the incoming
		// descriptor; any equal one sets the denial.
		List servers = request.findAllServices(FileStoreService.class);

		for (int i = 0, size = servers.size(); i < size; i++) {
			FileStoreService server = (FileStoreService) servers.get(i);

			FileStoreServiceDescriptor descriptor = new FileStoreServiceDescriptor();
			server.export(descriptor);

			if (toAdd.equals(descriptor)) {
				request.setDenied(new PermissionException(server + " already exists in domain " + server.getDomain() + "."));
			}
		}
	}

	public synchronized void handle(GetDatastoreServicesClassesRequest request) {
		request.addClass(FileStoreService.class);
	}

	/**
	 * Keeps the parent's bindings and adds this factory as handler for datastore class requests.
	 */
	protected void bindEvents() {
		super.bindEvents();
		context.bind(GetDatastoreServicesClassesRequest.class, this);
	}


	/**
	 * Exact class match; subclasses of FileStoreServiceDescriptor are ignored.
	 */
	protected boolean supports(ServiceDescriptor descriptor) {
		return FileStoreServiceDescriptor.class.equals(descriptor.getClass());
	}

	private boolean supports(DomainService service) {
		return FileStoreService.class.equals(service.getClass());
	}

}
