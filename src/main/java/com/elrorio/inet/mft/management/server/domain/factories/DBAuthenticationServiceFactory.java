/*
 * Creates authentication services backed by a database connection with an SQL lookup, and exports
 * them back into descriptors, through the management event system. Creating a service wraps the
 * request's descriptor in a Configuration importer. The importer supplies the connection URL,
 * credentials, SQL pattern, statement type, account creator and a hasher built from its class
 * name. Exporting reverses this: the service calls the Configuration setters, which fill a new
 * descriptor that is then returned on the request. Permission checks are passed to the base class,
 * and class lookups are cached lazily in static fields.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.authentication.DBAuthenticationService;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.StandardAccountCreator;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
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

public class DBAuthenticationServiceFactory extends AbstractServiceFactory implements GetAuthenticationServicesClassesRequest.Handler {

    /**
     * The overridden bindEvents runs from here, so every instance also listens for
     * GetAuthenticationServicesClassesRequest.
     */
    public DBAuthenticationServiceFactory(EventContext context, String logServiceHandlerName, DataFileFactory dataFileFactory) {
        super(context, logServiceHandlerName, dataFileFactory);
        bindEvents();
    }

    /**
     * Only descriptors of exactly DBAuthenticationServiceDescriptor are handled. Subclasses and
     * other types return at once and are left to other handlers.
     */
    public synchronized void handle(CreateServiceRequest event) {
        if (!supports(event.getDescriptor())) return;
        try {
            // If the permission check throws PermissionException, construction is skipped and a
            // CreationPermissionException is attached without logging.
            checkCreationPermission(event, dbAuthenticationServiceClass == null ? (dbAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.DBAuthenticationService")) : dbAuthenticationServiceClass);
            DBAuthenticationService.Importer importer = Configuration.getImporter((DBAuthenticationServiceDescriptor) event.getDescriptor());
            DomainService logService = new DBAuthenticationService(event.getDomain(), importer);
            event.setService(logService);
        } catch (PermissionException pe) {
            event.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating service.", t);
            event.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    /**
     * The service must be exactly DBAuthenticationService. It exports into a fresh descriptor,
     * which is set on the request.
     */
    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService())) return;
        DBAuthenticationService service = (DBAuthenticationService) request.getService();
        Configuration exporter = Configuration.getExporter();
        service.export(exporter);
        DBAuthenticationServiceDescriptor descriptor = exporter.asDescriptor();
        request.setDescriptor(descriptor);
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        // The descriptor class and the service class are resolved and both passed to the base
        // duplicate check, with no supports filter first.
        checkDomainServiceExists(request, dbAuthenticationServiceDescriptorClass == null ? (dbAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor")) : dbAuthenticationServiceDescriptorClass, dbAuthenticationServiceClass == null ? (dbAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.DBAuthenticationService")) : dbAuthenticationServiceClass);
    }

    public synchronized void handle(GetAuthenticationServicesClassesRequest request) {
        // The class is resolved by name on first use and reused from the static cache afterwards.
        request.addClass(dbAuthenticationServiceClass == null ? (dbAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.DBAuthenticationService")) : dbAuthenticationServiceClass);
    }

    protected void bindEvents() {
        // The base events are bound before the authentication-class query.
        super.bindEvents();
        context.bind(getAuthenticationServicesClassesRequestClass == null ? (getAuthenticationServicesClassesRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.GetAuthenticationServicesClassesRequest")) : getAuthenticationServicesClassesRequestClass, this);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        // Exact class equality: a subclass descriptor does not match, and a null descriptor throws
        // NullPointerException.
        return (dbAuthenticationServiceDescriptorClass == null ? (dbAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor")) : dbAuthenticationServiceDescriptorClass).equals(descriptor.getClass());
    }

    private boolean supports(DomainService service) {
        return (dbAuthenticationServiceClass == null ? (dbAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.DBAuthenticationService")) : dbAuthenticationServiceClass).equals(service.getClass());
    }

    /**
     * Adapts one descriptor to the service's Importer and Exporter. An importer wraps the
     * request's descriptor. An exporter wraps a new one that the service fills.
     */
    private static final class Configuration implements DBAuthenticationService.Importer, DBAuthenticationService.Exporter {

        private final DBAuthenticationServiceDescriptor descriptor;

        public static Configuration getImporter(DBAuthenticationServiceDescriptor descriptor) {
			// Rejects a null descriptor as soon as the service is created.
			Assert.notNull(descriptor);
			return new Configuration(descriptor);
		}

        public static Configuration getExporter() {
            return new Configuration(new DBAuthenticationServiceDescriptor());
        }

        private Configuration(DBAuthenticationServiceDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        public DBAuthenticationServiceDescriptor asDescriptor() {
            return descriptor;
        }

        /**
         * The service's URI is stored in the descriptor's url field.
         */
        public String getUri() {
            return descriptor.getUrl();
        }

        public void setUri(String uri) {
            descriptor.setUrl(uri);
        }

        public String getUsername() {
            return descriptor.getUsername();
        }

        public void setUsername(String username) {
            descriptor.setUsername(username);
        }

        public String getPassword() {
            return descriptor.getPassword();
        }

        public void setPassword(String password) {
            descriptor.setPassword(password);
        }

        /**
         * The SQL pattern is stored in the descriptor's sql field.
         */
        public String getSqlPattern() {
            return descriptor.getSql();
        }

        public void setSqlPattern(String sql) {
            descriptor.setSql(sql);
        }

        public AccountCreator getAccountCreator() {
            // This yields a StandardAccountCreator only when StringTools.isValidString accepts the
            // template, and null otherwise.
            return StringTools.isValidString(descriptor.getAccountTemplate()) ? new StandardAccountCreator(descriptor.getAccountTemplate()) : null;
        }

        public void setAccountCreator(AccountCreator accountCreator) {
            // Only a StandardAccountCreator's template survives an export. Any other creator, or
            // null, clears the template.
            if (accountCreator instanceof StandardAccountCreator) {
                descriptor.setAccountTemplate(((StandardAccountCreator) accountCreator).getTemplate());
            } else {
                descriptor.setAccountTemplate(null);
            }
        }

        /**
         * Builds a new Hasher on every call by loading the stored class name and calling its
         * no-argument constructor. A name that StringTools.isValidString rejects gives null.
         */
        public Hasher getHasher() {
            String className = descriptor.getHasherClassName();
            if (!StringTools.isValidString(className)) return null;
            try {
                Class hasherClass = Class.forName(className);
                return (Hasher) hasherClass.newInstance();
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        }

        public void setHasher(Hasher hasher) {
            // Only the class name is kept, so any state held by the hasher instance is lost. A
            // null hasher is stored as an empty string, not null.
            descriptor.setHasherClassName(hasher != null ? hasher.getClass().getName() : "");
        }

        public String getStatementType() {
            return descriptor.getStatementType();
        }

        public void setStatementType(String statementType) {
            descriptor.setStatementType(statementType);
        }
    }

    /**
     * Lazy Class caches shared by all instances, filled by the conditional expressions above.
     */
    static Class dbAuthenticationServiceClass;
    static Class dbAuthenticationServiceDescriptorClass;
    static Class getAuthenticationServicesClassesRequestClass;
    /**
     * The checked ClassNotFoundException is rethrown as a NoClassDefFoundError that keeps the
     * original as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
}
