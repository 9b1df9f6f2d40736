/*
 * Creates LDAP access authentication services from their descriptors and exports live services
 * back into descriptors, answering requests delivered through the event context. Every handler
 * first checks that the request's descriptor or service is exactly the LDAP class and otherwise
 * returns, leaving the event for other factories. Moving data between the descriptor and the
 * service goes through the nested Configuration adapter: on creation it wraps the request's
 * descriptor as an importer the service reads from, and on export it wraps a fresh descriptor that
 * the service writes into. The factory also registers for authentication-service class listing and
 * answers with the LDAP service class. Class objects are cached in static fields that are resolved
 * lazily on first use.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.authentication.LDAPAccessAuthenticationService;
import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.StandardAccountCreator;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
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

public class LDAPAccessAuthenticationServiceFactory extends AbstractServiceFactory implements GetAuthenticationServicesClassesRequest.Handler {

    /**
     * Filled on first use by the inline ternaries through classForName and shared by all instances
     * afterwards.
     */
    static Class ldapAccessAuthenticationServiceClass;
    static Class ldapAccessAuthenticationServiceDescriptorClass;
    static Class getAuthenticationServicesClassesRequestClass;

    public LDAPAccessAuthenticationServiceFactory(EventContext _context, String _folder, DataFileFactory _fileFactory) {
        super(_context, _folder, _fileFactory);

        bindEvents();
    }

    public synchronized void handle(CreateServiceRequest _event) {
        if (!supports(_event.getDescriptor())) {
            return;
        }

        try {
            // Permission is checked before the descriptor is cast or wrapped, so a denied request
            // builds neither the adapter nor the service.
            checkCreationPermission(_event, ldapAccessAuthenticationServiceClass == null ? (ldapAccessAuthenticationServiceClass = classForName("com.elrorio.inet.mft.authentication.LDAPAccessAuthenticationService")) : ldapAccessAuthenticationServiceClass);

            // The adapter reads straight from the request's descriptor instead of a copy.
            Configuration importer = Configuration.getImporter((LDAPAccessAuthenticationServiceDescriptor)_event.getDescriptor());

            _event.setService(new LDAPAccessAuthenticationService(_event.getDomain(), importer));
        }
        catch (PermissionException e) {
            // A permission failure gets its own error type; every other Throwable below is logged
            // and wrapped as a creation error.
            _event.setError(new CreateServiceRequest.CreationPermissionException());
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, "Error creating service.", e);
            _event.setError(new CreateServiceRequest.CreationException(e));
        }
    }

    public synchronized void handle(CreateDescriptorRequest _event) {
        if (!supports(_event.getService())) {
            return;
        }

        // The exact class check in supports makes this cast safe, which is why the handler has no
        // try block.
        LDAPAccessAuthenticationService service = (LDAPAccessAuthenticationService)_event.getService();

        // The exporter starts with a new, default-constructed descriptor, and export fills it
        // field by field through the setters.
        Configuration exporter = Configuration.getExporter();
        service.export(exporter);

        // The descriptor returned is the same object the exporter wrapped and the service wrote
        // into.
        _event.setDescriptor(exporter.asDescriptor());
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest _event) {
        // Hands both the descriptor class and the service class to the inherited existence check.
        checkDomainServiceExists(_event, ldapAccessAuthenticationServiceDescriptorClass == null ? (ldapAccessAuthenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor")) : ldapAccessAuthenticationServiceDescriptorClass, ldapAccessAuthenticationServiceClass == null ? (ldapAccessAuthenticationServiceClass = classForName("com.elrorio.inet.mft.authentication.LDAPAccessAuthenticationService")) : ldapAccessAuthenticationServiceClass);
    }

    public synchronized void handle(GetAuthenticationServicesClassesRequest _event) {
        // Reports the LDAP service class to whoever is collecting authentication service classes.
        _event.addClass(ldapAccessAuthenticationServiceClass == null ? (ldapAccessAuthenticationServiceClass = classForName("com.elrorio.inet.mft.authentication.LDAPAccessAuthenticationService")) : ldapAccessAuthenticationServiceClass);
    }

    protected void bindEvents() {
        super.bindEvents();

        // Adds the class-listing binding after the inherited ones; it runs once from the
        // constructor.
        context.bind(getAuthenticationServicesClassesRequestClass == null ? (getAuthenticationServicesClassesRequestClass = classForName("com.elrorio.inet.mft.management.server.common.GetAuthenticationServicesClassesRequest")) : getAuthenticationServicesClassesRequestClass, this);
    }

    protected boolean supports(ServiceDescriptor _descriptor) {
        // Exact class equality: a subclass of the LDAP descriptor is not matched.
        return (ldapAccessAuthenticationServiceDescriptorClass == null ? (ldapAccessAuthenticationServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor")) : ldapAccessAuthenticationServiceDescriptorClass).equals(_descriptor.getClass());
    }

    private boolean supports(DomainService _service) {
        return (ldapAccessAuthenticationServiceClass == null ? (ldapAccessAuthenticationServiceClass = classForName("com.elrorio.inet.mft.authentication.LDAPAccessAuthenticationService")) : ldapAccessAuthenticationServiceClass).equals(_service.getClass());
    }

    static Class classForName(String _name) {
        try {
            return Class.forName(_name);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Serves as both importer and exporter by forwarding each getter and setter to one wrapped
     * descriptor, so reads and writes share that descriptor's state.
     */
    private static final class Configuration implements LDAPAccessAuthenticationService.Importer, LDAPAccessAuthenticationService.Exporter {

        private final LDAPAccessAuthenticationServiceDescriptor descriptor;

        /**
         * Rejects a null descriptor through Assert.notNull, since every getter would otherwise
         * dereference it.
         */
        public static Configuration getImporter(LDAPAccessAuthenticationServiceDescriptor _descriptor) {
            Assert.notNull(_descriptor);
            return new Configuration(_descriptor);
        }

        public static Configuration getExporter() {
            return new Configuration(new LDAPAccessAuthenticationServiceDescriptor());
        }

        private Configuration(LDAPAccessAuthenticationServiceDescriptor _descriptor) {
            descriptor = _descriptor;
        }

        /**
         * Returns the wrapped descriptor itself, so it shows any writes made through the setters.
         */
        public LDAPAccessAuthenticationServiceDescriptor asDescriptor() {
            return descriptor;
        }

        public String getHost() {
            return descriptor.getHost();
        }

        public void setHost(String _host) {
            descriptor.setHost(_host);
        }

        public int getPort() {
            return descriptor.getPort();
        }

        public void setPort(int _port) {
            descriptor.setPort(_port);
        }

        public boolean getUseSsl() {
            return descriptor.getUseSsl();
        }

        public void setUseSsl(boolean _useSsl) {
            descriptor.setUseSsl(_useSsl);
        }

        public String getUserDNPattern() {
            return descriptor.getUserDNPattern();
        }

        public void setUserDNPattern(String _userDNPattern) {
            descriptor.setUserDNPattern(_userDNPattern);
        }

        public AccountCreator getAccountCreator() {
            // An account creator exists only when the stored template passes
            // StringTools.isValidString; otherwise the service gets null.
            return StringTools.isValidString(descriptor.getAccountTemplate()) ? new StandardAccountCreator(descriptor.getAccountTemplate()) : null;
        }

        public void setAccountCreator(AccountCreator _creator) {
            // Only a StandardAccountCreator can be stored, because only its template fits in the
            // descriptor; a null creator or any other type clears the template. On the next import
            // that creator comes back as null.
            if (_creator instanceof StandardAccountCreator) {
                descriptor.setAccountTemplate(((StandardAccountCreator)_creator).getTemplate());
            }
            else {
                descriptor.setAccountTemplate(null);
            }
        }

        public boolean getEmptyPasswordAllowed() {
            return descriptor.getEmptyPasswordAllowed();
        }

        public void setEmptyPasswordAllowed(boolean _allowed) {
            descriptor.setEmptyPasswordAllowed(_allowed);
        }
    }
}
