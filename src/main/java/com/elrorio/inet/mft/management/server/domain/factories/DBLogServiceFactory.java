/*
 * Creates database-backed log services and exports them back into descriptors, through the
 * management event system. To create a service, the base getConfiguration supplies a
 * LogConfiguration for the request, with DEFAULT_CONFIG passed in. That configuration and the
 * connection fields of the descriptor are merged into a Configuration importer. The importer also
 * carries the factory's choice between a separate executor thread and the caller's thread. A
 * permission request is denied when its descriptor equals the descriptor exported from an existing
 * DB log service. Class objects are resolved by name and cached lazily in static fields.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.audit.logging.db.DBLogService;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetLogServicesClassesRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.task.SameThreadExecutor;
import com.elrorio.util.task.SingleThreadedExecutor;
import com.elrorio.util.task.TaskExecutor;

import java.util.List;
import java.util.logging.Level;

public class DBLogServiceFactory extends LogServiceFactory {

    /**
     * Fixed when the factory is built. It decides which TaskExecutor every service created by this
     * factory receives.
     */
    private final boolean useSeparatedThread;

	public DBLogServiceFactory(EventContext context, String logServiceHandlerName, DataFileFactory dataFileFactory, boolean useSeparatedThread) {
        super(context, logServiceHandlerName, dataFileFactory);
        this.useSeparatedThread = useSeparatedThread;
        // This is called after the field is assigned, so handlers bound here never see the field
        // unset.
        bindEvents();
    }

    /**
     * Only descriptors of exactly DBLogServiceDescriptor are handled. The permission check comes
     * first, and a PermissionException becomes a CreationPermissionException.
     */
    public synchronized void handle(CreateServiceRequest event) {
        if (!supports(event.getDescriptor())) return;
        try {
            checkCreationPermission(event, dbLogServiceClass == null ? (dbLogServiceClass = loadClass("com.elrorio.inet.mft.audit.logging.db.DBLogService")) : dbLogServiceClass);
            DBLogServiceDescriptor descriptor = (DBLogServiceDescriptor) event.getDescriptor();
            // The value from getConfiguration is cast to LogConfiguration, so another type fails
            // here. That ClassCastException is caught below as a CreationException.
            DBLogService.Importer importer = Configuration.getImporter((LogConfiguration) getConfiguration(event, logConfigurationClass == null ? (logConfigurationClass = loadClass("com.elrorio.inet.mft.management.descriptors.LogConfiguration")) : logConfigurationClass, DEFAULT_CONFIG), descriptor, useSeparatedThread);
            DomainService logService = new DBLogService(event.getDomain(), importer);
            event.setService(logService);
        } catch (PermissionException pe) {
            event.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating service.", t);
            event.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    /**
     * Only exactly DBLogService is exported. The exporter has no LogConfiguration, so the result
     * holds just the connection fields.
     */
    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService())) return;
        DBLogService service = (DBLogService) request.getService();
        Configuration exporter = Configuration.getExporter();
        service.export(exporter);
        DBLogServiceDescriptor descriptor = exporter.asDescriptor();
        request.setDescriptor(descriptor);
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        // Unlike the authentication factories, this runs its own duplicate check, and only for DB
        // log descriptors.
        if (!supports(request.getDescriptor())) return;
        DBLogServiceDescriptor descriptor = (DBLogServiceDescriptor) request.getDescriptor();

        List services = request.findAllServices(dbLogServiceClass == null ? (dbLogServiceClass = loadClass("com.elrorio.inet.mft.audit.logging.db.DBLogService")) : dbLogServiceClass);
        // Each existing DB log service exports into a fresh descriptor, which is compared with the
        // requested one by equals. If the descriptor class does not override equals, that is
        // identity and never matches a fresh descriptor.
        for (int i = 0, c = services.size(); i < c; i++) {
            DBLogService service = (DBLogService) services.get(i);
            Configuration exporter = Configuration.getExporter();
            service.export(exporter);
            DBLogServiceDescriptor serviceDecriptor = exporter.asDescriptor();
            // The loop does not stop at a match. With several equal services, setDenied is called
            // once for each, and the request keeps whatever the last call leaves.
            if (descriptor.equals(serviceDecriptor)) {
                request.setDenied(new PermissionException(service + " already exists in domain " + service.getDomain() + "."));
            }
        }
    }

    public synchronized void handle(GetLogServicesClassesRequest request) {
        request.addClass(dbLogServiceClass == null ? (dbLogServiceClass = loadClass("com.elrorio.inet.mft.audit.logging.db.DBLogService")) : dbLogServiceClass);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return (dbLogServiceDescriptorClass == null ? (dbLogServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor")) : dbLogServiceDescriptorClass).equals(descriptor.getClass());
    }

    private boolean supports(DomainService service) {
        return (dbLogServiceClass == null ? (dbLogServiceClass = loadClass("com.elrorio.inet.mft.audit.logging.db.DBLogService")) : dbLogServiceClass).equals(service.getClass());
    }

    /**
     * Joins the request's LogConfiguration, the descriptor and the threading flag for import. For
     * export, only the descriptor is used.
     */
    private static final class Configuration implements DBLogService.Importer, DBLogService.Exporter {

        private final LogConfiguration configuration;
        private final DBLogServiceDescriptor descriptor;
        private final boolean useSeparatedThread;

        public static Configuration getImporter(LogConfiguration configuration, DBLogServiceDescriptor descriptor, boolean useSeparatedThread) {
            // An importer needs both a configuration and a descriptor, and null is rejected when
            // the service is created.
            Assert.notNull(configuration);
			Assert.notNull(descriptor);
			return new Configuration(configuration, descriptor, useSeparatedThread);
        }

        public static Configuration getExporter() {
            // Exporters pass a null LogConfiguration, so getVerbose works only on importers.
            return new Configuration(null, new DBLogServiceDescriptor(), false);
        }

        private Configuration(LogConfiguration configuration, DBLogServiceDescriptor descriptor, boolean useSeparatedThread) {
            this.configuration = configuration;
            this.descriptor = descriptor;
            this.useSeparatedThread = useSeparatedThread;
        }

        public DBLogServiceDescriptor asDescriptor() {
            return descriptor;
        }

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

        public boolean getVerbose() {
            // The verbose flag comes from the LogConfiguration, not from the descriptor.
            return configuration.getVerbose();
        }

        public void setVerbose(boolean verbose) {
        }


        public TaskExecutor getTaskPerformer() {
            // A new executor is made on every call. When the flag is true,
            // SingleThreadedExecutor(true) is used; otherwise tasks run on the caller's thread.
            // The cast gives both branches of the conditional a common type.
            return useSeparatedThread ? (TaskExecutor) new SingleThreadedExecutor(true) : new SameThreadExecutor();
        }

        public void setTaskPerformer(TaskExecutor tp) {

        }
    }

    /**
     * Lazy Class caches shared by every instance, filled on first use.
     */
    static Class dbLogServiceClass;
    static Class logConfigurationClass;
    static Class dbLogServiceDescriptorClass;
    /**
     * A missing class becomes a NoClassDefFoundError, an Error that the Throwable catch in
     * handle(CreateServiceRequest) still traps.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
}
