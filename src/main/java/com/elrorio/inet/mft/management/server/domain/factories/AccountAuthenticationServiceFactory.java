/*
 * Account authentication variant of the abstract factory: it owns
 * AccountAuthenticationServiceDescriptor, builds an AccountAuthenticationService for a domain from
 * it, turns such a service back into a descriptor, and denies a second one in the same domain. It
 * also adds its service class whenever authentication service classes are collected. The
 * descriptor carries no settings, so creation uses only the domain. Events are bound at the end of
 * construction.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.authentication.AccountAuthenticationService;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetAuthenticationServicesClassesRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

/**
 * <p/>
 * Helps to save and restore {@link AccountAuthenticationService service} descriptors and configurations for domains.
 */
public class AccountAuthenticationServiceFactory extends AbstractServiceFactory implements GetAuthenticationServicesClassesRequest.Handler {

    // lazily resolved classes
    static Class accountAuthenticationServiceClass;
    /**
     * Each class is resolved by name on first use by whichever method below needs it, then cached
     * for later calls.
     */
    static Class accountAuthenticationServiceDescriptorClass;
    static Class getAuthenticationServicesClassesRequestClass;

    /**
     * Binding at the end of construction starts request delivery only after the base fields are
     * set.
     */
    public AccountAuthenticationServiceFactory(EventContext context, String directoryName, DataFileFactory fileFactory) {
        super(context, directoryName, fileFactory);
        bindEvents();
    }

    /**
     * Only a descriptor of exactly this class is turned into a service; others are left for the
     * other factories.
     */
    public synchronized void handle(CreateServiceRequest request) {
        if (!supports(request.getDescriptor())) return;

        try {
            checkCreationPermission(request, AccountAuthenticationServiceFactory.accountAuthenticationServiceClass == null ? AccountAuthenticationServiceFactory.accountAuthenticationServiceClass = AccountAuthenticationServiceFactory.classForName("com.elrorio.inet.mft.authentication.AccountAuthenticationService") : AccountAuthenticationServiceFactory.accountAuthenticationServiceClass);

            // Nothing is read from the descriptor; the service is built from the domain alone.
            request.setService(new AccountAuthenticationService(request.getDomain()));

        } catch (PermissionException e) {
            // A denied permission is reported without cause or logging; being caught before the
            // Throwable case, it is not logged as a failure.
            request.setError(new CreateServiceRequest.CreationPermissionException());

        } catch (Throwable t) {
            // Any other failure, including a NoClassDefFoundError from the class lookup, is logged
            // and set wrapped with its cause.
            logger.log(Level.WARNING, "Error creating service.", t);
            request.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    /**
     * Answers only for a service of exactly this class, and sets the descriptor without marking
     * the request handled.
     */
    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService())) return;

        // The descriptor is built without any values taken from the service.
        request.setDescriptor(new AccountAuthenticationServiceDescriptor());
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        // Passes the descriptor class to match and the service class to look for among the
        // domain's services.
        checkDomainServiceExists(request, AccountAuthenticationServiceFactory.accountAuthenticationServiceDescriptorClass == null ? AccountAuthenticationServiceFactory.accountAuthenticationServiceDescriptorClass = AccountAuthenticationServiceFactory.classForName("com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor") : AccountAuthenticationServiceFactory.accountAuthenticationServiceDescriptorClass, AccountAuthenticationServiceFactory.accountAuthenticationServiceClass == null ? AccountAuthenticationServiceFactory.accountAuthenticationServiceClass = AccountAuthenticationServiceFactory.classForName("com.elrorio.inet.mft.authentication.AccountAuthenticationService") : AccountAuthenticationServiceFactory.accountAuthenticationServiceClass);
    }

    public synchronized void handle(GetAuthenticationServicesClassesRequest request) {
        // Adds the class on every request, whatever the domain.
        request.addClass(AccountAuthenticationServiceFactory.accountAuthenticationServiceClass == null ? AccountAuthenticationServiceFactory.accountAuthenticationServiceClass = AccountAuthenticationServiceFactory.classForName("com.elrorio.inet.mft.authentication.AccountAuthenticationService") : AccountAuthenticationServiceFactory.accountAuthenticationServiceClass);
    }

    protected void bindEvents() {
        super.bindEvents();
        // Adds the one request type this factory answers beyond those the base class binds.
        context.bind(AccountAuthenticationServiceFactory.getAuthenticationServicesClassesRequestClass == null ? AccountAuthenticationServiceFactory.getAuthenticationServicesClassesRequestClass = AccountAuthenticationServiceFactory.classForName("com.elrorio.inet.mft.management.server.common.GetAuthenticationServicesClassesRequest") : AccountAuthenticationServiceFactory.getAuthenticationServicesClassesRequestClass, this);
    }

    /**
     * Exact class match, so a subclass of the descriptor is not supported; a null descriptor would
     * throw NullPointerException.
     */
    protected boolean supports(ServiceDescriptor descriptor) {
        return (AccountAuthenticationServiceFactory.accountAuthenticationServiceDescriptorClass == null ? AccountAuthenticationServiceFactory.accountAuthenticationServiceDescriptorClass = AccountAuthenticationServiceFactory.classForName("com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor") : AccountAuthenticationServiceFactory.accountAuthenticationServiceDescriptorClass).equals(descriptor.getClass());
    }

    /**
     * Overload used for descriptor creation, matching the live service's exact class.
     */
    private boolean supports(DomainService service) {
        return (AccountAuthenticationServiceFactory.accountAuthenticationServiceClass == null ? AccountAuthenticationServiceFactory.accountAuthenticationServiceClass = AccountAuthenticationServiceFactory.classForName("com.elrorio.inet.mft.authentication.AccountAuthenticationService") : AccountAuthenticationServiceFactory.accountAuthenticationServiceClass).equals(service.getClass());
    }
}
