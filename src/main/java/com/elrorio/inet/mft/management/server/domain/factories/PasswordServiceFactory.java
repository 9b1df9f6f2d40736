/*
 * Handles PasswordServiceDescriptor and PasswordComplianceService for requests sent through the
 * EventContext. The service is built directly from the descriptor. A descriptor is rebuilt by
 * creating an empty PasswordServiceDescriptor and letting the service export its settings into it.
 * Beyond the inherited subscriptions, it binds only GetPasswordServicesClassesRequest and handles
 * no domain lifecycle events of its own.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetPasswordServicesClassesRequest;
import com.elrorio.inet.mft.security.PasswordComplianceService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class PasswordServiceFactory extends AbstractServiceFactory implements GetPasswordServicesClassesRequest.Handler {

    /**
     * These fields are resolved by loadClass on first use and then reused by all instances.
     */
    static Class passwordComplianceServiceClass;
    static Class passwordServiceDescriptorClass;
    static Class getPasswordServicesClassesRequestClass;

    public PasswordServiceFactory(EventContext context, String proxyScanInterval, DataFileFactory dataFileFactory) {
        super(context, proxyScanInterval, dataFileFactory);
        // bindEvents is called once the superclass constructor has set up the inherited state it
        // relies on.
        bindEvents();
    }

    public synchronized void handle(CreateServiceRequest request) {
        // Requests whose descriptor is not exactly a PasswordServiceDescriptor are ignored here.
        if (!supports(request.getDescriptor()))
            return;

        try {
            // The permission check precedes construction, so a denied request never creates a
            // PasswordComplianceService.
            checkCreationPermission(request, passwordComplianceServiceClass == null ? (passwordComplianceServiceClass = loadClass("com.elrorio.inet.mft.security.PasswordComplianceService")) : passwordComplianceServiceClass);
            PasswordServiceDescriptor descriptor = (PasswordServiceDescriptor) request.getDescriptor();
            // The whole descriptor is passed to the constructor rather than individual fields as
            // in the transfer and upload factories.
            request.setService(new PasswordComplianceService(request.getDomain(), descriptor));
        }
        catch (PermissionException e) {
            // A denial is recorded as the request's error, not thrown to the dispatcher.
            request.setError(new CreateServiceRequest.CreationPermissionException());
        }
        catch (Throwable e) {
            // Any other failure, including a class loading error, is logged and attached to the
            // request with its cause.
            logger.log(Level.WARNING, "Error creating service.", e);
            request.setError(new CreateServiceRequest.CreationException(e));
        }
    }

    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService()))
            return;

        PasswordComplianceService service = (PasswordComplianceService) request.getService();
        // An empty descriptor is created here, and export then fills it from the service's current
        // state.
        PasswordServiceDescriptor descriptor = new PasswordServiceDescriptor();
        service.export(descriptor);
        request.setDescriptor(descriptor);
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        // Passes the descriptor class and the service class this factory links to
        // checkDomainServiceExists.
        checkDomainServiceExists(
            request,
            passwordServiceDescriptorClass == null ? (passwordServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor")) : passwordServiceDescriptorClass,
            passwordComplianceServiceClass == null ? (passwordComplianceServiceClass = loadClass("com.elrorio.inet.mft.security.PasswordComplianceService")) : passwordComplianceServiceClass
        );
    }

    public synchronized void handle(GetPasswordServicesClassesRequest request) {
        // Adds PasswordComplianceService to the password service classes gathered by the request.
        request.addClass(passwordComplianceServiceClass == null ? (passwordComplianceServiceClass = loadClass("com.elrorio.inet.mft.security.PasswordComplianceService")) : passwordComplianceServiceClass);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        // An exact class match, so a subclass returns false and a null descriptor throws
        // NullPointerException at getClass.
        return (passwordServiceDescriptorClass == null ? (passwordServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor")) : passwordServiceDescriptorClass).equals(descriptor.getClass());
    }

    private boolean supports(DomainService service) {
        // The same exact-class rule applies to services passed in descriptor requests.
        return (passwordComplianceServiceClass == null ? (passwordComplianceServiceClass = loadClass("com.elrorio.inet.mft.security.PasswordComplianceService")) : passwordComplianceServiceClass).equals(service.getClass());
    }

    protected void bindEvents() {
        super.bindEvents();
        // This is the only subscription added beyond those of the superclass.
        context.bind(getPasswordServicesClassesRequestClass == null ? (getPasswordServicesClassesRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.GetPasswordServicesClassesRequest")) : getPasswordServicesClassesRequestClass, this);
    }

    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                // The checked exception is turned into an unchecked NoClassDefFoundError that
                // keeps the original as cause, so callers need no throws clause.
                throw new NoClassDefFoundError().initCause(e);
            }
        }
        catch (Throwable t) {
            // Any throwable caught here is rethrown as is, with no further wrapping.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets a checked throwable escape while callers still see only
        // RuntimeException.
        throw (T) thrown;
    }
}
