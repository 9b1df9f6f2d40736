/*
 * Wires the per-session download limit into the domain's service factories: requests posted on the
 * EventContext are answered by building a MaxSessionDownloadsService from its descriptor,
 * rebuilding a descriptor from a service, delegating permission checks to the inherited helpers,
 * and contributing the service class to restriction-class queries. Matching is by exact runtime
 * class, so requests meant for other factories pass through untouched. The Class objects used for
 * matching are loaded by name on first use and cached statically.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest;
import com.elrorio.inet.mft.security.MaxSessionDownloadsService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class MaxSessionDownloadsServiceFactory extends AbstractServiceFactory implements GetRestrictionServicesClassesRequest.Handler {

    /**
     * Static and lazily filled, so one load serves every factory instance; it stays null until a
     * handler or supports first asks for it.
     */
    static Class maxSessionDownloadsServiceClass;
    static Class maxSessionDownloadsServiceDescriptorClass;
    static Class getRestrictionServicesClassesRequestClass;

    public MaxSessionDownloadsServiceFactory(EventContext context, String domain, DataFileFactory dataFileFactory) {
        super(context, domain, dataFileFactory);
        bindEvents();
    }

    /**
     * Only descriptors of exactly MaxSessionDownloadsServiceDescriptor are handled; the outcome is
     * either a service or an error set on the request.
     */
    public synchronized void handle(CreateServiceRequest e) {
        if (!supports(e.getDescriptor())) {
            return; // not for this handler
        }
        try {
            // Checked first: a PermissionException skips construction and is reported as
            // CreationPermissionException.
            checkCreationPermission(e, maxSessionDownloadsServiceClass == null ? (maxSessionDownloadsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxSessionDownloadsService")) : maxSessionDownloadsServiceClass);
            MaxSessionDownloadsServiceDescriptor descriptor = (MaxSessionDownloadsServiceDescriptor) e.getDescriptor();
            // The descriptor's value is passed through unchanged, e.g. a value of 3 gives a
            // service limited by 3 for e.getDomain().
            e.setService(new MaxSessionDownloadsService(e.getDomain(), descriptor.getValue()));
        } catch (PermissionException ex) {
            e.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating service.", t);
            e.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    /**
     * Produces a descriptor carrying the same value as the service, so creating and describing
     * round-trip the value; errors here are not caught.
     */
    public synchronized void handle(CreateDescriptorRequest e) {
        if (!supports(e.getService())) {
            return; // not for this handler
        }
        MaxSessionDownloadsService service = (MaxSessionDownloadsService) e.getService();
        e.setDescriptor(new MaxSessionDownloadsServiceDescriptor(service.getValue()));
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest e) {
        // Both the descriptor class and the service class are handed to the inherited check, each
        // loaded on first use.
        checkDomainServiceExists(e, maxSessionDownloadsServiceDescriptorClass == null ? (maxSessionDownloadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor")) : maxSessionDownloadsServiceDescriptorClass, maxSessionDownloadsServiceClass == null ? (maxSessionDownloadsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxSessionDownloadsService")) : maxSessionDownloadsServiceClass);
    }

    public synchronized void handle(GetRestrictionServicesClassesRequest e) {
        // Contributes the class unconditionally, with no supports filter.
        e.addClass(maxSessionDownloadsServiceClass == null ? (maxSessionDownloadsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxSessionDownloadsService")) : maxSessionDownloadsServiceClass);
    }

    protected void bindEvents() {
        super.bindEvents();
        // Superclass bindings are made first; this adds the restriction-class query handled
        // through the implemented Handler interface.
        context.bind(getRestrictionServicesClassesRequestClass == null ? (getRestrictionServicesClassesRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest")) : getRestrictionServicesClassesRequestClass, this);
    }

    /**
     * Protected so it can be overridden; relies on getClass(), so a null descriptor throws
     * NullPointerException and subclasses never match.
     */
    protected boolean supports(ServiceDescriptor descriptor) {
        return (maxSessionDownloadsServiceDescriptorClass == null ? (maxSessionDownloadsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor")) : maxSessionDownloadsServiceDescriptorClass).equals(descriptor.getClass());
    }

    /**
     * Exact class match on the service, used only by the descriptor handler.
     */
    private boolean supports(DomainService domainService) {
        return (maxSessionDownloadsServiceClass == null ? (maxSessionDownloadsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxSessionDownloadsService")) : maxSessionDownloadsServiceClass).equals(domainService.getClass());
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // The cast is needed because initCause returns Throwable; the original exception is
            // kept as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
