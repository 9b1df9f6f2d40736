/*
 * Builds LDAP authentication services from their descriptors and turns existing services back into
 * descriptors, in answer to requests dispatched through the event context. For creation, the
 * descriptor is wrapped in a Configuration, which the service reads as its Importer. For export,
 * the service writes its settings into a fresh Configuration, used as its Exporter, and the
 * descriptor filled that way is returned. Each create and describe handler first checks for an
 * exact class match and returns silently otherwise, so requests meant for other service types pass
 * through unchanged. The factory also lists LDAPAuthenticationService among the available
 * authentication service classes.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.authentication.LDAPAuthenticationService;
import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.StandardAccountCreator;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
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

public class LDAPAuthenticationServiceFactory extends AbstractServiceFactory implements GetAuthenticationServicesClassesRequest.Handler {

    public LDAPAuthenticationServiceFactory(EventContext context, String serviceName, DataFileFactory dff) {
        super(context, serviceName, dff);
        // Binding in the constructor lets the factory receive requests as soon as it is built; the
        // override below adds the authentication-class query on top of what the superclass binds.
        bindEvents();
    }

    public synchronized void handle(CreateServiceRequest request) {
        // A descriptor of any other class, including a subclass of
        // LDAPAuthenticationServiceDescriptor, is ignored here so another factory can handle it.
        if (!supports(request.getDescriptor())) { return; }

        try {
            checkCreationPermission(request, LDAPAuthenticationService.class);
            // The cast is safe because supports() matched the exact class; the service reads each
            // setting through this adapter rather than from the descriptor directly.
            LDAPAuthenticationService.Importer configuration = Configuration.getImporter((LDAPAuthenticationServiceDescriptor)request.getDescriptor());
            request.setService(new LDAPAuthenticationService(request.getDomain(), configuration));
        } catch (PermissionException pe) {
            // A refused permission is reported as a permission error without logging.
            request.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            // Any other failure, including one thrown while the service is constructed, is logged
            // at WARNING and passed back as a CreationException that wraps the cause.
            logger.log(Level.WARNING, "Error creating service.", t);
            request.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService())) { return; }
        LDAPAuthenticationService svc = (LDAPAuthenticationService)request.getService();
        // The exporter starts with a blank descriptor; svc.export fills it through the setters,
        // and asDescriptor then returns that same object.
        Configuration exporter = Configuration.getExporter();
        svc.export(exporter);
        request.setDescriptor(exporter.asDescriptor());
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        checkDomainServiceExists(request, LDAPAuthenticationServiceDescriptor.class, LDAPAuthenticationService.class);
    }

    public synchronized void handle(GetAuthenticationServicesClassesRequest request) {
        request.addClass(LDAPAuthenticationService.class);
    }

    protected void bindEvents() {
        super.bindEvents();
        context.bind(GetAuthenticationServicesClassesRequest.class, this);
    }

    /**
     * Matches by exact class equality, so the descriptor must be non-null and must not be a
     * subclass.
     */
    protected boolean supports(ServiceDescriptor descriptor) { return LDAPAuthenticationServiceDescriptor.class.equals(descriptor.getClass()); }

    private boolean supports(DomainService service) { return LDAPAuthenticationService.class.equals(service.getClass()); }

    // Adapts a descriptor to the service's importer and exporter interfaces.
    private static final class Configuration implements LDAPAuthenticationService.Importer, LDAPAuthenticationService.Exporter {

        /**
         * Rejects a null descriptor before any setting is read from it.
         */
        public static Configuration getImporter(LDAPAuthenticationServiceDescriptor descriptor) {
            Assert.notNull(descriptor);
            return new Configuration(descriptor);
        }

        public static Configuration getExporter() { return new Configuration(new LDAPAuthenticationServiceDescriptor()); }

        /**
         * Importer and exporter share this constructor; they differ only in whether the descriptor
         * is supplied or newly created.
         */
        private Configuration(LDAPAuthenticationServiceDescriptor ldapAuthenticationServiceDescriptor) {
            this.descriptor = ldapAuthenticationServiceDescriptor;
        }

        public LDAPAuthenticationServiceDescriptor asDescriptor() { return descriptor; }

        public String getHost() { return descriptor.getHost(); }

        public void setHost(String host) { descriptor.setHost(host); }

        public int getPort() { return descriptor.getPort(); }

        public void setPort(int port) { descriptor.setPort(port); }

        public boolean getUseSsl() { return descriptor.getUseSsl(); }

        public void setUseSsl(boolean useSsl) { descriptor.setUseSsl(useSsl); }

        public String getUserDN() { return descriptor.getUserDN(); }

        public void setUserDN(String userDN) { descriptor.setUserDN(userDN); }

        public String getPassword() { return descriptor.getPassword();}

        public void setPassword(String password) { descriptor.setPassword(password); }

        public String getBaseDN() { return descriptor.getBaseDN(); }

        public void setBaseDN(String baseDN) { descriptor.setBaseDN(baseDN); }

        /**
         * The service's filter pattern is stored in the descriptor's filter field.
         */
        public String getFilterPattern() { return descriptor.getFilter(); }

        public void setFilterPattern(String filterPattern) { descriptor.setFilter(filterPattern); }

        public AccountCreator getAccountCreator() {
            // Only the template string is persisted, so each call builds a new
            // StandardAccountCreator from it; if the template does not pass isValidString, there
            // is no account creator and null is returned.
            return StringTools.isValidString(descriptor.getAccountTemplate()) ?
                    new StandardAccountCreator(descriptor.getAccountTemplate()) : null;
        }

        public void setAccountCreator(AccountCreator creator) {
            // Only a StandardAccountCreator can be described by its template; any other creator,
            // or null, clears the template, so getAccountCreator later yields null.
            if (creator instanceof StandardAccountCreator) {
                descriptor.setAccountTemplate(((StandardAccountCreator)creator).getTemplate());
            } else {
                descriptor.setAccountTemplate(null);
            }
        }

        public Hasher getHasher() {
            // The hasher is persisted only as a class name and is instantiated reflectively
            // through its no-argument constructor on every call; if the name does not pass
            // isValidString, null is returned.
            String hasherClassName = descriptor.getHasherClassName();
            if (!StringTools.isValidString(hasherClassName)) { return null; }
            try {
                return (Hasher)Class.forName(hasherClassName).newInstance();
            } catch (Throwable t) {
                // A missing class, an inaccessible constructor, or a class that is not a Hasher
                // all surface as a RuntimeException, with the original error as its cause.
                throw new RuntimeException(t);
            }
        }

        /**
         * Only the runtime class name of a hasher is kept, not its state; null is stored as an
         * empty class name.
         */
        public void setHasher(Hasher hasher) { descriptor.setHasherClassName((hasher != null) ? hasher.getClass().getName() : ""); }

        /**
         * The single descriptor that every getter reads and every setter writes, in both the
         * import and export directions.
         */
        private final LDAPAuthenticationServiceDescriptor descriptor;
    }
}
