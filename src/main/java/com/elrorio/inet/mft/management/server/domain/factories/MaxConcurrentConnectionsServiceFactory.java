/*
 * Creates the max-concurrent-connections restriction service from a descriptor that carries one
 * value, and converts such a service back into a descriptor with the same value. A value therefore
 * round-trips: a descriptor value of 5 yields a service built with 5, which in turn describes
 * itself as 5. Each create and describe handler acts only on an exact class match and returns
 * silently otherwise. Creation checks permission first and reports failures on the request rather
 * than throwing them. The factory also adds this service class to restriction-service listings.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest;
import com.elrorio.inet.mft.security.MaxConcurrentConnectionsService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class MaxConcurrentConnectionsServiceFactory extends AbstractServiceFactory implements GetRestrictionServicesClassesRequest.Handler {

    public MaxConcurrentConnectionsServiceFactory(EventContext context, String serviceName, DataFileFactory dff) {
        super(context, serviceName, dff);
        // Binding here makes the factory answer requests immediately after construction, including
        // restriction-class queries added by the override below.
        bindEvents();
    }

    public synchronized void handle(CreateServiceRequest request) {
        if (!supports(request.getDescriptor())) {return;}

        try {
            // The permission check runs before the descriptor is read, so a refused request builds
            // nothing.
            checkCreationPermission(request, MaxConcurrentConnectionsService.class);
            MaxConcurrentConnectionsServiceDescriptor descriptor = (MaxConcurrentConnectionsServiceDescriptor)request.getDescriptor();
            // The cast holds because supports() matched the descriptor's exact class; only its
            // single value is passed on to the service.
            request.setService(new MaxConcurrentConnectionsService(request.getDomain(), descriptor.getValue()));
        } catch (PermissionException pe) {
            // A refused permission is reported without logging, while any other Throwable is
            // logged at WARNING and wrapped below.
            request.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating service.", t);
            request.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService())) {return;}

        MaxConcurrentConnectionsService service = (MaxConcurrentConnectionsService)request.getService();
        // A new descriptor is built from the service's current value, so later changes to the
        // service are not reflected in it.
        MaxConcurrentConnectionsServiceDescriptor descriptor = new MaxConcurrentConnectionsServiceDescriptor(service.getValue());
        request.setDescriptor(descriptor);
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        // Passes both the descriptor class and the service class to the inherited check.
        checkDomainServiceExists(request, MaxConcurrentConnectionsServiceDescriptor.class, MaxConcurrentConnectionsService.class);
    }

    public synchronized void handle(GetRestrictionServicesClassesRequest request) {
        request.addClass(MaxConcurrentConnectionsService.class);
    }

    protected void bindEvents() {
        super.bindEvents();
        context.bind(GetRestrictionServicesClassesRequest.class, this);
    }

    /**
     * Exact class equality, so the descriptor must be non-null and subclasses are not accepted.
     */
    protected boolean supports(ServiceDescriptor descriptor) { return MaxConcurrentConnectionsServiceDescriptor.class.equals(descriptor.getClass());}

    /**
     * Also matches the service by exact class, so only MaxConcurrentConnectionsService itself is
     * described here.
     */
    private boolean supports(DomainService service) { return MaxConcurrentConnectionsService.class.equals(service.getClass());}
}
