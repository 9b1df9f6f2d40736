/*
 * Builds IP authorization services from their descriptors and turns live services back into
 * descriptors, answering requests that arrive through the event context. Each handler first checks
 * that the request concerns exactly the IP authorization descriptor or service class and otherwise
 * leaves the event alone. Creation runs a permission check, builds the service from the
 * descriptor's attempt and timeout settings, and reports failures on the event instead of
 * throwing. The class is also registered as a handler for restriction-service class listing, which
 * it answers with the service class. The three static Class fields are filled lazily on first use
 * and shared by every instance.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest;
import com.elrorio.inet.mft.security.IPAuthorizationService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class IPAuthorizationServiceFactory extends AbstractServiceFactory implements GetRestrictionServicesClassesRequest.Handler {

    /**
     * Lazily resolved through classForName by the ternary at each use site, so a class is looked
     * up only once and reused afterwards.
     */
    static Class ipAuthorizationServiceClass;
    static Class ipAuthorizationServiceDescriptorClass;
    static Class getRestrictionServicesClassesRequestClass;

    public IPAuthorizationServiceFactory(EventContext _context, String _folder, DataFileFactory _fileFactory) {
        super(_context, _folder, _fileFactory);

        bindEvents();
    }

    /**
     * An unsupported descriptor returns without touching the event, so another factory bound to
     * the same request can answer it.
     */
    public synchronized void handle(CreateServiceRequest _event) {
        if (!supports(_event.getDescriptor())) {
            return;
        }
        
        try {
            // The permission check runs before the descriptor is cast or the service is built, so
            // a denied request never constructs anything.
            checkCreationPermission(_event, ipAuthorizationServiceClass == null ? (ipAuthorizationServiceClass = classForName("com.elrorio.inet.mft.security.IPAuthorizationService")) : ipAuthorizationServiceClass);

            IPAuthorizationServiceDescriptor descriptor = (IPAuthorizationServiceDescriptor)_event.getDescriptor();  

            _event.setService(new IPAuthorizationService(_event.getDomain(), descriptor.getMaxAttempts(), descriptor.getMaxTimeout(), descriptor.getRestoringTimeout()));
        }
        catch (PermissionException e) {
            // A denied permission is reported as its own error type, separate from general
            // creation failures.
            _event.setError(new CreateServiceRequest.CreationPermissionException());
        }
        catch (Throwable e) {
            // Any other failure, including a NoClassDefFoundError from classForName, is logged and
            // attached to the event rather than propagated to the caller.
            logger.log(Level.WARNING, "Error creating service.", e);
            _event.setError(new CreateServiceRequest.CreationException(e));
        } 
    }

    /**
     * No try block is needed here because supports matches the exact service class, so the cast
     * below cannot fail.
     */
    public synchronized void handle(CreateDescriptorRequest _event) {
        if (!supports(_event.getService())) {
            return;
        }

        IPAuthorizationService service = (IPAuthorizationService)_event.getService();

        // Copies the service's max attempts, max timeout and restoring timeout, the same three
        // values the create handler reads, so a descriptor made here can rebuild an equivalent
        // service.
        _event.setDescriptor(new IPAuthorizationServiceDescriptor(service.getMaxAttempts(), service.getMaxTimeout(), service.getRestoringTimeout()));
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest _event) {
        // Passes both the descriptor class and the service class to the inherited check.
        checkDomainServiceExists(_event, ipAuthorizationServiceDescriptorClass == null ? (ipAuthorizationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor")) : ipAuthorizationServiceDescriptorClass, ipAuthorizationServiceClass == null ? (ipAuthorizationServiceClass = classForName("com.elrorio.inet.mft.security.IPAuthorizationService")) : ipAuthorizationServiceClass);
    }

    public synchronized void handle(GetRestrictionServicesClassesRequest _event) {
        // Answers by adding the IP authorization service class to the list being collected on the
        // event.
        _event.addClass(ipAuthorizationServiceClass == null ? (ipAuthorizationServiceClass = classForName("com.elrorio.inet.mft.security.IPAuthorizationService")) : ipAuthorizationServiceClass);
    }

    protected void bindEvents() {
        super.bindEvents();

        // Binds the extra class-listing request on top of the inherited bindings; the constructor
        // calls this once.
        context.bind(getRestrictionServicesClassesRequestClass == null ? (getRestrictionServicesClassesRequestClass = classForName("com.elrorio.inet.mft.management.server.common.GetRestrictionServicesClassesRequest")) : getRestrictionServicesClassesRequestClass, this);
    }

    protected boolean supports(ServiceDescriptor _descriptor) {
        // Compares classes with equals, so a subclass of the descriptor is not treated as
        // supported.
        return (ipAuthorizationServiceDescriptorClass == null ? (ipAuthorizationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor")) : ipAuthorizationServiceDescriptorClass).equals(_descriptor.getClass()); 
    }
    
    private boolean supports(DomainService _service) {
        return (ipAuthorizationServiceClass == null ? (ipAuthorizationServiceClass = classForName("com.elrorio.inet.mft.security.IPAuthorizationService")) : ipAuthorizationServiceClass).equals(_service.getClass());
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the original as its cause, so it can sit inside the inline ternary expressions.
     */
    static Class classForName(String _name) {
        try {
            return Class.forName(_name);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
