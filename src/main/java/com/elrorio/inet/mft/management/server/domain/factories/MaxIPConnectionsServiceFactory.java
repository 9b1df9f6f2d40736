/*
 * Connects the maximum-IP-connections restriction to an event-driven factory: its handlers turn a
 * matching descriptor into a MaxIPConnectionsService and back, answer creation-permission queries,
 * and report the service class when restriction classes are gathered. Every handler except the
 * restriction query ignores requests whose object is not exactly the managed class, so several
 * factories can share one EventContext. Class objects are resolved by name once and kept in static
 * fields.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest;
import com.elrorio.inet.mft.security.MaxIPConnectionsService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class MaxIPConnectionsServiceFactory extends AbstractServiceFactory implements GetRestrictionServicesClassesRequest.Handler {

    /**
     * Null until a handler first needs it; the ternaries below then load it, store it and reuse it
     * across all instances of this factory.
     */
    static Class maxIPConnectionsServiceClass;
    static Class maxIPConnectionsServiceDescriptorClass;
    static Class getRestrictionServicesClassesRequestClass;

    public MaxIPConnectionsServiceFactory(EventContext context, String domain, DataFileFactory dataFileFactory) {
        super(context, domain, dataFileFactory);
        bindEvents();
    }

    /**
     * Results go back on the request: a PermissionException becomes CreationPermissionException,
     * and any other Throwable, NoClassDefFoundError from loadClass included, is logged at WARNING
     * and wrapped in CreationException.
     */
    public synchronized void handle(CreateServiceRequest e) {
        if (!supports(e.getDescriptor())) {
            return; // not for this handler
        }
        try {
            // The permission check runs before the cast, so a denied request never constructs a
            // service.
            checkCreationPermission(e, maxIPConnectionsServiceClass == null ? (maxIPConnectionsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxIPConnectionsService")) : maxIPConnectionsServiceClass);
            MaxIPConnectionsServiceDescriptor descriptor = (MaxIPConnectionsServiceDescriptor) e.getDescriptor();
            // Example: a descriptor whose value is 5 yields a service for the request's domain
            // holding 5.
            e.setService(new MaxIPConnectionsService(e.getDomain(), descriptor.getValue()));
        } catch (PermissionException ex) {
            e.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating service.", t);
            e.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    /**
     * Reverses the creation step by copying the service's value into a fresh descriptor. There is
     * no try block, so a failure here propagates instead of being set on the request.
     */
    public synchronized void handle(CreateDescriptorRequest e) {
        if (!supports(e.getService())) {
            return; // not for this handler
        }
        MaxIPConnectionsService service = (MaxIPConnectionsService) e.getService();
        e.setDescriptor(new MaxIPConnectionsServiceDescriptor(service.getValue()));
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest e) {
        checkDomainServiceExists(e, maxIPConnectionsServiceDescriptorClass == null ? (maxIPConnectionsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor")) : maxIPConnectionsServiceDescriptorClass, maxIPConnectionsServiceClass == null ? (maxIPConnectionsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxIPConnectionsService")) : maxIPConnectionsServiceClass);
    }

    /**
     * Adds the class without any supports check, so every such request receives it.
     */
    public synchronized void handle(GetRestrictionServicesClassesRequest e) {
        e.addClass(maxIPConnectionsServiceClass == null ? (maxIPConnectionsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxIPConnectionsService")) : maxIPConnectionsServiceClass);
    }

    protected void bindEvents() {
        super.bindEvents();
        context.bind(getRestrictionServicesClassesRequestClass == null ? (getRestrictionServicesClassesRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest")) : getRestrictionServicesClassesRequestClass, this);
    }

    /**
     * Uses exact class equality, so descriptor subclasses are rejected, and a null descriptor
     * throws NullPointerException at getClass().
     */
    protected boolean supports(ServiceDescriptor descriptor) {
        return (maxIPConnectionsServiceDescriptorClass == null ? (maxIPConnectionsServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor")) : maxIPConnectionsServiceDescriptorClass).equals(descriptor.getClass());
    }

    private boolean supports(DomainService domainService) {
        return (maxIPConnectionsServiceClass == null ? (maxIPConnectionsServiceClass = loadClass("com.elrorio.inet.mft.security.MaxIPConnectionsService")) : maxIPConnectionsServiceClass).equals(domainService.getClass());
    }

    // Resolves a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // initCause returns Throwable, hence the cast; the ClassNotFoundException stays
            // reachable as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
