/*
 * Ties the per-session upload limit to the factory framework: each handler answers one event type
 * from the EventContext, building a MaxSessionUploadsService from a matching descriptor, turning
 * such a service back into a descriptor, running the inherited permission checks, and listing the
 * service class for restriction queries. Handlers other than the restriction query act only on
 * objects whose class equals the managed one exactly. Class references are loaded by name once and
 * cached in static fields shared by all instances.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest;
import com.elrorio.inet.mft.security.MaxSessionUploadsService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class MaxSessionUploadsServiceFactory extends AbstractServiceFactory implements GetRestrictionServicesClassesRequest.Handler {

    /**
     * Remains null until first needed; after the ternaries load it, later calls reuse the cached
     * Class.
     */
    static Class maxSessionUploadsServiceClass;
    static Class maxSessionUploadsServiceDescriptorClass;
    static Class getRestrictionServicesClassesRequestClass;

    public MaxSessionUploadsServiceFactory(EventContext context, String domain, DataFileFactory dataFileFactory) {
        super(context, domain, dataFileFactory);
        bindEvents();
    }

    /**
     * Errors inside the try never leave the method: permission denial becomes
     * CreationPermissionException, and every other Throwable is logged at WARNING and wrapped in
     * CreationException.
     */
    public synchronized void handle(CreateServiceRequest e) {
        if (!supports(e.getDescriptor())) {
            return; // not for this handler
        }
        try {
            // Runs before the descriptor cast, so no service exists if permission is refused.
            checkCreationPermission(e, maxSessionUploadsServiceClass == null ? (maxSessionUploadsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxSessionUploadsService")) : maxSessionUploadsServiceClass);
            MaxSessionUploadsServiceDescriptor descriptor = (MaxSessionUploadsServiceDescriptor) e.getDescriptor();
            // Example: a descriptor value of 10 creates a service for the request's domain with
            // value 10.
            e.setService(new MaxSessionUploadsService(e.getDomain(), descriptor.getValue()));
        } catch (PermissionException ex) {
            e.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating service.", t);
            e.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    /**
     * Mirror of the creation handler: the service's value becomes the new descriptor's value.
     * Without a try, exceptions reach the caller.
     */
    public synchronized void handle(CreateDescriptorRequest e) {
        if (!supports(e.getService())) {
            return; // not for this handler
        }
        MaxSessionUploadsService service = (MaxSessionUploadsService) e.getService();
        e.setDescriptor(new MaxSessionUploadsServiceDescriptor(service.getValue()));
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest e) {
        // Supplies both managed classes to the inherited existence check, loading each one if not
        // yet cached.
        checkDomainServiceExists(e, maxSessionUploadsServiceDescriptorClass == null ? (maxSessionUploadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor")) : maxSessionUploadsServiceDescriptorClass, maxSessionUploadsServiceClass == null ? (maxSessionUploadsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxSessionUploadsService")) : maxSessionUploadsServiceClass);
    }

    public synchronized void handle(GetRestrictionServicesClassesRequest e) {
        // No supports filter here; the class is added to every restriction-class request.
        e.addClass(maxSessionUploadsServiceClass == null ? (maxSessionUploadsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxSessionUploadsService")) : maxSessionUploadsServiceClass);
    }

    protected void bindEvents() {
        super.bindEvents();
        // Binding happens after the superclass's, registering this instance for the
        // restriction-class query it implements.
        context.bind(getRestrictionServicesClassesRequestClass == null ? (getRestrictionServicesClassesRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest")) : getRestrictionServicesClassesRequestClass, this);
    }

    /**
     * Exact class equality, so subclasses are excluded; a null descriptor fails with
     * NullPointerException at getClass().
     */
    protected boolean supports(ServiceDescriptor descriptor) {
        return (maxSessionUploadsServiceDescriptorClass == null ? (maxSessionUploadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor")) : maxSessionUploadsServiceDescriptorClass).equals(descriptor.getClass());
    }

    /**
     * Same exact-class rule for services, consulted only when building descriptors.
     */
    private boolean supports(DomainService domainService) {
        return (maxSessionUploadsServiceClass == null ? (maxSessionUploadsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxSessionUploadsService")) : maxSessionUploadsServiceClass).equals(domainService.getClass());
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // initCause returns Throwable, so the result is cast back; the ClassNotFoundException
            // survives as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
