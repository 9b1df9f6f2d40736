/*
 * Creates custom authentication services from their descriptors and turns running services back
 * into descriptors, in answer to requests delivered through an EventContext. Each handler first
 * compares the exact runtime class of the request's descriptor or service with a Class object that
 * is loaded by name on first use and cached in static fields shared by every instance, and it
 * ignores requests for other types. Besides the inherited bindings, the factory answers
 * GetAuthenticationServicesClassesRequest with the service class. The nested Configuration wraps a
 * descriptor and maps the authentication class name and the account template between descriptor
 * and service, in both directions.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.authentication.CustomAuthenticationService;
import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.StandardAccountCreator;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetAuthenticationServicesClassesRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class CustomAuthenticationServiceFactory extends AbstractServiceFactory implements GetAuthenticationServicesClassesRequest.Handler {

    /**
     * Constructs {@link CustomAuthenticationServiceFactory} instance and binds its event handlers to the received eventContext.
     *
     * @param eventContext  eventContext to which the factory will bind the handlers.
     * @param managerName   manager name.
     * @param dataFactory   data file factory.
     */
    public CustomAuthenticationServiceFactory(EventContext eventContext, String managerName, DataFileFactory dataFactory) {
        super(eventContext, managerName, dataFactory);
        // Runs the override below, which calls super.bindEvents() first and then adds the
        // class-list request binding.
        bindEvents();
    }

    @Override
    public synchronized void handle(CreateServiceRequest request) {
        // supports uses exact class equality, so a subclass of the descriptor is not handled here
        // and the request is left untouched.
        if (!supports(request.getDescriptor())) {
            return;
        }
        try {
            // PermissionException becomes CreationPermissionException, and any other failure is
            // logged and wrapped, so the outcome is always reported on the request and never
            // thrown to the caller.
            checkCreationPermission(request, customAuthenticationServiceClass == null
                    ? (customAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.CustomAuthenticationService")) : customAuthenticationServiceClass);
            // The cast cannot fail because supports has already matched the descriptor's exact
            // class.
            Configuration configuration = Configuration.getImporter((CustomAuthenticationServiceDescriptor) request.getDescriptor());
            request.setService(new CustomAuthenticationService(request.getDomain(), configuration));
        } catch (PermissionException pe) {
            request.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, "Error creating service.", throwable);
            request.setError(new CreateServiceRequest.CreationException(throwable));
        }
    }

    @Override
    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService())) {
            return;
        }
        CustomAuthenticationService service = (CustomAuthenticationService) request.getService();
        // The exporter wraps a new, empty descriptor; export writes into it, and asDescriptor
        // returns that same object.
        Configuration configuration = Configuration.getExporter();
        service.export(configuration);
        request.setDescriptor(configuration.asDescriptor());
    }

    @Override
    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        // Passes both the descriptor class and the service class, loading and caching each one on
        // first use.
        checkDomainServiceExists(request, customAuthenticationServiceDescriptorClass == null
            ? (customAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor"))
            : customAuthenticationServiceDescriptorClass , customAuthenticationServiceClass == null
                    ? (customAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.CustomAuthenticationService"))
                    : customAuthenticationServiceClass);
    }

    @Override
    public synchronized void handle(GetAuthenticationServicesClassesRequest request) {
        request.addClass(customAuthenticationServiceClass == null
                ? (customAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.CustomAuthenticationService"))
                : customAuthenticationServiceClass);
    }

    protected void bindEvents() {
        super.bindEvents();
        // Binds this factory to the request class, which is looked up by name once and then
        // cached.
        context.bind(getAuthenticationServicesClassesRequestClass == null
                ? (getAuthenticationServicesClassesRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.GetAuthenticationServicesClassesRequest"))
                : getAuthenticationServicesClassesRequestClass, this);
    }

    /**
     * The descriptor must not be null, because getClass is called on it.
     */
    protected boolean supports(ServiceDescriptor descriptor) {
        return (customAuthenticationServiceDescriptorClass == null
                ? (customAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor"))
                : customAuthenticationServiceDescriptorClass).equals(descriptor.getClass());
    }

    private boolean supports(DomainService service) {
        return (customAuthenticationServiceClass == null ? (customAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.CustomAuthenticationService")) : customAuthenticationServiceClass).equals(service.getClass());
    }

    /**
     * These start null, are filled by loadClass on first use, and are then reused by all
     * instances.
     */
    static Class customAuthenticationServiceClass;
    static Class customAuthenticationServiceDescriptorClass;
    static Class getAuthenticationServicesClassesRequestClass;

    // Loads a class by name; a missing class is reported as NoClassDefFoundError.
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked error and keeps it as the
            // cause, so callers inside conditional expressions need no try block.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * One class serves both directions: getImporter reads settings from a received descriptor, and
     * getExporter fills a fresh descriptor.
     */
    private static final class Configuration implements CustomAuthenticationService.Importer, CustomAuthenticationService.Exporter {

        private final CustomAuthenticationServiceDescriptor descriptor;

        public static Configuration getImporter(CustomAuthenticationServiceDescriptor descriptor) {
            Assert.notNull(descriptor);
            return new Configuration(descriptor);
        }

        public static Configuration getExporter() {
            return new Configuration(new CustomAuthenticationServiceDescriptor());
        }

        private Configuration(CustomAuthenticationServiceDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        public CustomAuthenticationServiceDescriptor asDescriptor() {
            return descriptor;
        }

        public Authentication getAuthentication() {
            try {
                // Creates a new instance through the no-argument constructor on every call. A
                // missing name, an unknown class, a failing constructor or a wrong type all
                // surface as a RuntimeException.
                return (Authentication) Class.forName(descriptor.getAuthenticationClassName()).newInstance();
            } catch (Throwable ex) {
                throw new RuntimeException(ex);
            }
        }

        public void setAuthentication(Authentication authentication) {
            descriptor.setAuthenticationClassName(authentication.getClass().getName());
        }

        public AccountCreator getAccountCreator() {
            // A template that is not a valid string means no account creator, so null is returned.
            return StringTools.isValidString(descriptor.getAccountTemplate())
                    ? new StandardAccountCreator(descriptor.getAccountTemplate())
                    : null;
        }

        public void setAccountCreator(AccountCreator accountCreator) {
            // Only a StandardAccountCreator's template can be stored. Any other creator, or null,
            // clears the template, so such a creator becomes null after an export followed by an
            // import.
            if (accountCreator instanceof StandardAccountCreator) {
                descriptor.setAccountTemplate(((StandardAccountCreator) accountCreator).getTemplate());
            } else {
                descriptor.setAccountTemplate(null);
            }
        }
    }
}
