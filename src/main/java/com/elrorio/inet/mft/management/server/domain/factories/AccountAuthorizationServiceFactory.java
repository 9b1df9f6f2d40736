/*
 * Account authorization variant of the abstract factory: it owns
 * AccountAuthorizationServiceDescriptor and converts between it and AccountAuthorizationService.
 * The conversion carries the maximum attempts, maximum timeout and restoring timeout in both
 * directions, so a stored descriptor recreates a service from the values it was saved with. It
 * denies a second such service in a domain and adds its service class whenever restriction service
 * classes are collected. Events are bound at the end of construction.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest;
import com.elrorio.inet.mft.security.AccountAuthorizationService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

/**
 * <p/>
 * Helps to save and restore {@link com.elrorio.inet.mft.security.AccountAuthorizationService} service descriptors and configurations for domains.
 */
public class AccountAuthorizationServiceFactory extends AbstractServiceFactory implements GetRestrictionServicesClassesRequest.Handler {

    // lazily resolved classes
    static Class accountAuthorizationServiceClass;
    /**
     * Each class is resolved by name on first use by whichever method below needs it, then cached
     * for later calls.
     */
    static Class accountAuthorizationServiceDescriptorClass;
    static Class getRestrictionServicesClassesRequestClass;

    /**
     * Binding at the end of construction starts request delivery only after the base fields are
     * set.
     */
    public AccountAuthorizationServiceFactory(EventContext context, String directoryName, DataFileFactory fileFactory) {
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
            checkCreationPermission(request, AccountAuthorizationServiceFactory.accountAuthorizationServiceClass == null ? AccountAuthorizationServiceFactory.accountAuthorizationServiceClass = AccountAuthorizationServiceFactory.classForName("com.elrorio.inet.mft.security.AccountAuthorizationService") : AccountAuthorizationServiceFactory.accountAuthorizationServiceClass);

            // The cast cannot fail here because supports has already matched the exact descriptor
            // class.
            AccountAuthorizationServiceDescriptor descriptor = (AccountAuthorizationServiceDescriptor)request.getDescriptor();
            // Arguments go in the order attempts, maximum timeout, restoring timeout; the
            // descriptor handler below reads the same three getters back.
            request.setService(new AccountAuthorizationService(request.getDomain(), descriptor.getMaxAttempts(), descriptor.getMaxTimeout(), descriptor.getRestoringTimeout()));

        } catch (PermissionException e) {
            // A denied permission is reported without cause or logging; being caught before the
            // Throwable case, it is not logged as a failure.
            request.setError(new CreateServiceRequest.CreationPermissionException());

        } catch (Throwable t) {
            // Any other failure, including a failed cast or class lookup, is logged and set
            // wrapped with its cause.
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

        // The cast cannot fail because supports matched the service's exact class.
        AccountAuthorizationService service = (AccountAuthorizationService)request.getService();
        // Copies the service's current settings into the descriptor, the reverse of the creation
        // handler above.
        request.setDescriptor(new AccountAuthorizationServiceDescriptor(service.getMaxAttempts(),
                                                                        service.getMaxTimeout(),
                                                                        service.getRestoringTimeout()));
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        // Passes the descriptor class to match and the service class to look for among the
        // domain's services.
        checkDomainServiceExists(request, AccountAuthorizationServiceFactory.accountAuthorizationServiceDescriptorClass == null ? AccountAuthorizationServiceFactory.accountAuthorizationServiceDescriptorClass = AccountAuthorizationServiceFactory.classForName("com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor") : AccountAuthorizationServiceFactory.accountAuthorizationServiceDescriptorClass, AccountAuthorizationServiceFactory.accountAuthorizationServiceClass == null ? AccountAuthorizationServiceFactory.accountAuthorizationServiceClass = AccountAuthorizationServiceFactory.classForName("com.elrorio.inet.mft.security.AccountAuthorizationService") : AccountAuthorizationServiceFactory.accountAuthorizationServiceClass);
    }

    public synchronized void handle(GetRestrictionServicesClassesRequest request) {
        // Adds the class on every request, whatever the domain.
        request.addClass(AccountAuthorizationServiceFactory.accountAuthorizationServiceClass == null ? AccountAuthorizationServiceFactory.accountAuthorizationServiceClass = AccountAuthorizationServiceFactory.classForName("com.elrorio.inet.mft.security.AccountAuthorizationService") : AccountAuthorizationServiceFactory.accountAuthorizationServiceClass);
    }

    protected void bindEvents() {
        super.bindEvents();
        // Adds the one request type this factory answers beyond those the base class binds.
        context.bind(AccountAuthorizationServiceFactory.getRestrictionServicesClassesRequestClass == null ? AccountAuthorizationServiceFactory.getRestrictionServicesClassesRequestClass = AccountAuthorizationServiceFactory.classForName("com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest") : AccountAuthorizationServiceFactory.getRestrictionServicesClassesRequestClass, this);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        // Exact class match, so a subclass of the descriptor is not supported; a null descriptor
        // would throw NullPointerException.
        return (AccountAuthorizationServiceFactory.accountAuthorizationServiceDescriptorClass == null ? AccountAuthorizationServiceFactory.accountAuthorizationServiceDescriptorClass = AccountAuthorizationServiceFactory.classForName("com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor") : AccountAuthorizationServiceFactory.accountAuthorizationServiceDescriptorClass).equals(descriptor.getClass());
    }

    private boolean supports(DomainService service) {
        // Overload used for descriptor creation, matching the live service's exact class.
        return (AccountAuthorizationServiceFactory.accountAuthorizationServiceClass == null ? AccountAuthorizationServiceFactory.accountAuthorizationServiceClass = AccountAuthorizationServiceFactory.classForName("com.elrorio.inet.mft.security.AccountAuthorizationService") : AccountAuthorizationServiceFactory.accountAuthorizationServiceClass).equals(service.getClass());
    }
}
