/*
 * Creates authentication services that use database access from descriptors, and turns such
 * services back into descriptors, for the management server's event system. The constructor binds
 * the factory to its event context. After that, CreateServiceRequest builds a service by reading
 * the request's descriptor through a Configuration importer. CreateDescriptorRequest works in the
 * other direction: it lets a live service export its settings into a fresh descriptor. The
 * remaining handlers pass permission checks to the base class and add the service class to
 * authentication-class queries. Class objects are looked up by name on first use and cached in
 * static fields that all instances share.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.authentication.DBAccessAuthenticationService;
import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.StandardAccountCreator;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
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

public class DBAccessAuthenticationServiceFactory extends AbstractServiceFactory implements GetAuthenticationServicesClassesRequest.Handler {

    /**
     * bindEvents is overridden below, so this call registers the base events and also
     * GetAuthenticationServicesClassesRequest.
     */
    public DBAccessAuthenticationServiceFactory(EventContext context, String logServiceHandlerName, DataFileFactory dataFileFactory) {
        super(context, logServiceHandlerName, dataFileFactory);
        bindEvents();
    }

    /**
     * Descriptors whose runtime class is not exactly DBAccessAuthenticationServiceDescriptor,
     * subclasses included, are ignored. Other factories handling the same event can then answer
     * them.
     */
    public synchronized void handle(CreateServiceRequest event) {
        if (!supports(event.getDescriptor())) return;
        try {
            // The permission check runs before anything is built. If it throws
            // PermissionException, no service is created and the request gets a
            // CreationPermissionException without a log entry.
            checkCreationPermission(event, dbAccessAuthenticationServiceClass == null ? (dbAccessAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.DBAccessAuthenticationService")) : dbAccessAuthenticationServiceClass);
            DBAccessAuthenticationService.Importer importer = Configuration.getImporter((DBAccessAuthenticationServiceDescriptor) event.getDescriptor());
            DomainService logService = new DBAccessAuthenticationService(event.getDomain(), importer);
            event.setService(logService);
        } catch (PermissionException pe) {
            event.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating service.", t);
            event.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    /**
     * This only acts when the service's runtime class is exactly DBAccessAuthenticationService.
     * The service writes its settings through the exporter's setters into a new descriptor, and
     * that descriptor becomes the request's answer.
     */
    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService())) return;
        DBAccessAuthenticationService service = (DBAccessAuthenticationService) request.getService();
        Configuration exporter = Configuration.getExporter();
        service.export(exporter);
        DBAccessAuthenticationServiceDescriptor descriptor = exporter.asDescriptor();
        request.setDescriptor(descriptor);
    }

    /**
     * There is no supports filter here. The descriptor class and the service class are both handed
     * to the base check.
     */
    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        checkDomainServiceExists(request, dbAccessAuthenticationServiceDescriptorClass == null ? (dbAccessAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor")) : dbAccessAuthenticationServiceDescriptorClass, dbAccessAuthenticationServiceClass == null ? (dbAccessAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.DBAccessAuthenticationService")) : dbAccessAuthenticationServiceClass);
    }

    public synchronized void handle(GetAuthenticationServicesClassesRequest request) {
        // The class is resolved by name the first time and reused from the static cache after
        // that.
        request.addClass(dbAccessAuthenticationServiceClass == null ? (dbAccessAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.DBAccessAuthenticationService")) : dbAccessAuthenticationServiceClass);
    }

    protected void bindEvents() {
        // The base bindings are registered first, then the extra request type is bound to this
        // handler.
        super.bindEvents();
        context.bind(getAuthenticationServicesClassesRequestClass == null ? (getAuthenticationServicesClassesRequestClass = loadClass("com.elrorio.inet.mft.management.server.common.GetAuthenticationServicesClassesRequest")) : getAuthenticationServicesClassesRequestClass, this);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        // The match uses equals on getClass, so a subclass descriptor returns false. A null
        // descriptor would throw NullPointerException.
        return (dbAccessAuthenticationServiceDescriptorClass == null ? (dbAccessAuthenticationServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor")) : dbAccessAuthenticationServiceDescriptorClass).equals(descriptor.getClass());
    }

    private boolean supports(DomainService service) {
        return (dbAccessAuthenticationServiceClass == null ? (dbAccessAuthenticationServiceClass = loadClass("com.elrorio.inet.mft.authentication.DBAccessAuthenticationService")) : dbAccessAuthenticationServiceClass).equals(service.getClass());
    }

    /**
     * Serves both directions around one descriptor. As an importer it reads from a given
     * descriptor. As an exporter it fills a new, empty one.
     */
    private static final class Configuration implements DBAccessAuthenticationService.Importer, DBAccessAuthenticationService.Exporter {

        private final DBAccessAuthenticationServiceDescriptor descriptor;

        public static Configuration getImporter(DBAccessAuthenticationServiceDescriptor descriptor) {
            // A null descriptor is rejected here, when the service is created, rather than later
            // when the service reads its settings.
            Assert.notNull(descriptor);
            return new Configuration(descriptor);
        }

        public static Configuration getExporter() {
            // Each export gets its own new descriptor, so no two exports share state.
            return new Configuration(new DBAccessAuthenticationServiceDescriptor());
        }

        private Configuration(DBAccessAuthenticationServiceDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        public DBAccessAuthenticationServiceDescriptor asDescriptor() {
            return descriptor;
        }

        public String getUrlString() {
            return descriptor.getUrl();
        }

        public void setUrlString(String urlString) {
            descriptor.setUrl(urlString);
        }

        public AccountCreator getAccountCreator() {
            // A StandardAccountCreator is returned only when StringTools.isValidString accepts the
            // stored template. Otherwise the result is null.
            return StringTools.isValidString(descriptor.getAccountTemplate()) ? new StandardAccountCreator(descriptor.getAccountTemplate()) : null;
        }

        public void setAccountCreator(AccountCreator accountCreator) {
            // Only a StandardAccountCreator's template can be stored. Any other creator, or null,
            // clears the template, so a non-standard creator does not survive an export.
            if (accountCreator instanceof StandardAccountCreator) {
                descriptor.setAccountTemplate(((StandardAccountCreator) accountCreator).getTemplate());
            } else {
                descriptor.setAccountTemplate(null);
            }
        }
    }

    /**
     * Lazily filled caches of Class objects, shared by every instance of this factory.
     */
    static Class dbAccessAuthenticationServiceClass;
    static Class dbAccessAuthenticationServiceDescriptorClass;
    static Class getAuthenticationServicesClassesRequestClass;
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, with the
     * original as its cause. That lets the caching expressions use this inline, with no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
}
