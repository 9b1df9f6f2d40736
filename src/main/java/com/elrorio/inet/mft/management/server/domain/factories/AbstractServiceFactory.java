/*
 * Persists per-domain service descriptors and configurations for one kind of domain service, and
 * answers the request events that create, describe, store, delete and list them. Subclasses decide
 * which descriptor class they own through supports, and the create, store and delete handlers
 * return early on other kinds, so several factories can share one event context. Storage goes
 * through a ServiceDirectory built from the domain, the directory name and the file factory.
 * Writes pass true for create, while reads and deletes pass false. Each subclass calls bindEvents
 * from its own constructor to start receiving requests.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.GetServicesRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.AbstractSupportService;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DeleteDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetDescriptorsRequest;
import com.elrorio.inet.mft.management.server.common.StoreConfigurationsRequest;
import com.elrorio.inet.mft.management.server.common.StoreDescriptorRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p/>
 * Helps to save and restore service descriptors and configurations for domains.
 */
public abstract class AbstractServiceFactory extends AbstractSupportService implements CreateServiceRequest.Handler,
    CreateDescriptorRequest.Handler, StoreDescriptorRequest.Handler, DeleteDescriptorRequest.Handler, GetDescriptorsRequest.Handler,
    DomainServiceCreationPermissionRequest.Handler {

    /**
     * Name handed to ServiceDirectory for every domain; the constructor rejects an invalid string.
     */
    protected final String directoryName;
    protected final DataFileFactory fileFactory;
    protected final Logger logger;

    // lazily resolved request classes used for event binding
    static Class createServiceRequestClass;
    /**
     * Each of these is filled by classForName on first use in bindEvents and reused afterwards; a
     * class that cannot be found surfaces as NoClassDefFoundError.
     */
    static Class createDescriptorRequestClass;
    static Class storeDescriptorRequestClass;
    static Class deleteDescriptorRequestClass;
    static Class getDescriptorsRequestClass;
    static Class domainServiceCreationPermissionRequestClass;

    /**
     * Binds no events itself: the concrete subclass calls bindEvents after this returns, so an
     * overriding bindEvents that adds bindings runs on a fully built object.
     */
    protected AbstractServiceFactory(EventContext context, String directoryName, DataFileFactory fileFactory) {
        super(context);
        Assert.isValidString(directoryName);
        this.directoryName = directoryName;
        Assert.notNull(fileFactory);
        this.fileFactory = fileFactory;
        // Every factory logs under this one shared logger name.
        logger = Logger.getLogger("elrorio.inet.mft.management.server");
    }

    /**
     * Holds the factory's monitor and then the domain's, so this write cannot overlap any
     * factory's store or delete on the same domain object, since both handlers lock it.
     */
    public synchronized void handle(StoreDescriptorRequest request) {
        // A descriptor of another class returns the request untouched, neither handled nor failed,
        // leaving it to the factory that owns it.
        if (!supports(request.getDescriptor())) return;

        try {
            Domain domain = request.getDomain();

            synchronized (request.getDomain()) {
                getServiceDirectory(domain, true).writeDescriptor(request.getDescriptor());
            }

            request.setHandled();

        } catch (Throwable t) {

            // Any failure, runtime errors included, is logged and set on the request wrapped in
            // StoringException instead of reaching the sender.
            logger.log(Level.WARNING, "Error storing service descriptor.", t);
            request.setError(new StoreDescriptorRequest.StoringException(t));
        }
    }

    public synchronized void handle(DeleteDescriptorRequest request) {
        if (!supports(request.getDescriptor())) return;

        try {
            Domain domain = request.getDomain();

            synchronized (request.getDomain()) {
                // Deletes the descriptors file in this directory for the domain; the descriptor on
                // the request only selects which factory acts.
                getServiceDirectory(domain, false).getDescriptorsFile().delete();
            }

            request.setHandled();

        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error deleting service descriptor.", t);
            // Unlike the store handler, the error is set unwrapped.
            request.setError(t);
        }
    }

    /**
     * Has no supports check, so every bound factory appends whatever descriptor it finds under its
     * directory name; failures are set on the request without logging.
     */
    public synchronized void handle(GetDescriptorsRequest request) {
        try {
            ServiceDescriptor descriptor = getServiceDirectory(request.getDomain(), false).readDescriptor();
            // A null read means nothing is stored for this domain, which adds nothing rather than
            // failing.
            if (descriptor != null) request.addDescriptor(descriptor);

        } catch (Throwable t) {
            request.setError(t);
        }
    }

    /**
     * Decides which descriptor-carrying requests this factory acts on.
     */
    protected abstract boolean supports(ServiceDescriptor descriptor);

    /**
     * Registers this factory with the context for the six request types handled here; subclasses
     * call super and then add their own.
     */
    protected void bindEvents() {
        context.bind(AbstractServiceFactory.createServiceRequestClass == null ? AbstractServiceFactory.createServiceRequestClass = AbstractServiceFactory.classForName("com.elrorio.inet.mft.management.server.common.CreateServiceRequest") : AbstractServiceFactory.createServiceRequestClass, this);
        context.bind(AbstractServiceFactory.createDescriptorRequestClass == null ? AbstractServiceFactory.createDescriptorRequestClass = AbstractServiceFactory.classForName("com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest") : AbstractServiceFactory.createDescriptorRequestClass, this);
        context.bind(AbstractServiceFactory.storeDescriptorRequestClass == null ? AbstractServiceFactory.storeDescriptorRequestClass = AbstractServiceFactory.classForName("com.elrorio.inet.mft.management.server.common.StoreDescriptorRequest") : AbstractServiceFactory.storeDescriptorRequestClass, this);
        context.bind(AbstractServiceFactory.deleteDescriptorRequestClass == null ? AbstractServiceFactory.deleteDescriptorRequestClass = AbstractServiceFactory.classForName("com.elrorio.inet.mft.management.server.common.DeleteDescriptorRequest") : AbstractServiceFactory.deleteDescriptorRequestClass, this);
        context.bind(AbstractServiceFactory.getDescriptorsRequestClass == null ? AbstractServiceFactory.getDescriptorsRequestClass = AbstractServiceFactory.classForName("com.elrorio.inet.mft.management.server.common.GetDescriptorsRequest") : AbstractServiceFactory.getDescriptorsRequestClass, this);
        context.bind(AbstractServiceFactory.domainServiceCreationPermissionRequestClass == null ? AbstractServiceFactory.domainServiceCreationPermissionRequestClass = AbstractServiceFactory.classForName("com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest") : AbstractServiceFactory.domainServiceCreationPermissionRequestClass, this);
    }

    /**
     * Writes the configuration of the given class found on the request. If the request carries
     * none, nothing is written and no error is set; write failures are logged and set on the
     * request.
     */
    protected void storeConfiguration(StoreConfigurationsRequest request, Class configurationClass) {
        Configuration configuration = request.findConfiguration(configurationClass);

        if (configuration == null) return;

        try {
            getServiceDirectory(request.getDomain(), true).writeConfiguration(configuration);

        } catch (Throwable t) {

            logger.log(Level.WARNING, "Error storing service configuration.", t);
            request.setError(t);
        }
    }

    /**
     * Returns the stored configuration for the domain, or the given default when nothing is stored
     * or reading throws an Exception, which is only logged.
     */
    protected Configuration restoreConfiguration(Domain domain, Configuration configuration) {
        try {
            Configuration restored = getServiceDirectory(domain, false).readConfiguration();
            return restored != null ? restored : configuration;

        } catch (Exception e) {
            logger.log(Level.WARNING, "Error restoring service configuration.", e);
        }

        return configuration;
    }

    /**
     * Precedence: a configuration of the class carried on the request, then the one stored for the
     * domain, then the given default.
     */
    protected Configuration getConfiguration(CreateServiceRequest request, Class configurationClass, Configuration configuration) {
        Configuration result = request.findConfiguration(configurationClass);
        if (result == null) result = restoreConfiguration(request.getDomain(), configuration);
        return result;
    }

    protected void checkDomainServiceExists(DomainServiceCreationPermissionRequest request, Class descriptorClass, Class serviceClass) {
        // Only the factory whose descriptor class matches exactly takes part; the others leave the
        // request alone.
        if (!descriptorClass.equals(request.getDescriptor().getClass())) return;

        DomainService service = request.findDomainService(serviceClass);

        // Denies creation when the domain already holds a service of this class; the message names
        // that service and the domain.
        if (service != null) request.setDenied(new PermissionException(service + " already exists in domain " + request.getDomain() + "."));
    }

    /**
     * Finds the domain's live service of the class, fires CreateDescriptorRequest so the owning
     * factory builds its descriptor, then writes it. With no such service nothing is written; IO
     * and handling errors propagate.
     */
    protected void storeService(Domain domain, Class serviceClass) throws IOException, HandleException {
        DomainService service = new GetServicesRequest(domain).fire().findService(serviceClass);
        if (service == null) return;

        ServiceDescriptor descriptor = new CreateDescriptorRequest(context, service).fire().getDescriptor();
        getServiceDirectory(domain, true).writeDescriptor(descriptor);
    }

    protected ServiceDirectory getServiceDirectory(Domain domain, boolean create) throws IOException {
        return ServiceDirectory.create(context, domain, directoryName, fileFactory, create);
    }

    /**
     * Skipped when the request does not ask for permission; a PermissionException from firing the
     * check propagates, and the subclasses report it as CreationPermissionException.
     */
    protected void checkCreationPermission(CreateServiceRequest request, Class serviceClass) throws PermissionException {
        if (request.requestPermission()) {
            new DomainServiceCreationPermissionRequest(context, request.getDomain(), request.getDescriptor(), serviceClass).fire();
        }
    }

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError carrying it as cause, so
     * the lazy class lookups need no throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
