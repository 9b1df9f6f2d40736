/*
 * Builds syslog audit services from descriptors and turns existing services back into descriptors,
 * through handle methods for creation, export and permission requests. Creation checks the
 * caller's permission, wraps the request's descriptor in a Configuration that acts as importer,
 * and hands the new service to the request; any failure is stored on the request as an error
 * rather than thrown. Export goes the other way: a Configuration backed by an empty descriptor is
 * filled by the service and returned as the descriptor. Configuration reads and writes host, port
 * and process name straight through its descriptor, so importer and descriptor share one state.
 */
package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.domain.factories.AbstractServiceFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.task.SameThreadExecutor;
import com.elrorio.util.task.SingleThreadedExecutor;
import com.elrorio.util.task.TaskExecutor;

import java.util.logging.Level;

public class SyslogServiceFactory extends AbstractServiceFactory {

    /**
     * Fixed at construction; decides whether services built here get an executor with its own
     * thread or one that runs tasks on the calling thread.
     */
    private final boolean useSeparatedThread;

    public SyslogServiceFactory(EventContext context, String serverName, DataFileFactory dataFileFactory,
                                boolean useSeparatedThread) {
        super(context, serverName, dataFileFactory);
        this.useSeparatedThread = useSeparatedThread;
        // Comes after the flag assignment, so the flag is already set when bindEvents runs.
        bindEvents();
    }

    public synchronized void handle(CreateServiceRequest request) {
        // supports compares exact classes, so a subclass of SyslogServiceDescriptor is ignored
        // here just like an unrelated descriptor.
        if (!supports(request.getDescriptor())) return;
        try {
            checkCreationPermission(request, SyslogService.class);
            // The importer wraps the request's own descriptor object, so the service's settings
            // come from that descriptor through the Configuration getters.
            Configuration initializer = Configuration.getImporter((SyslogServiceDescriptor) request.getDescriptor(),
                    useSeparatedThread);
            request.setService(new SyslogService(request.getDomain(), initializer));
        } catch (PermissionException pe) {
            request.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating service.", t);
            request.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    public synchronized void handle(CreateDescriptorRequest request) {
        // Same exact-class rule as for descriptors: only a service whose class is exactly
        // SyslogService is exported.
        if (!supports(request.getService())) return;
        final SyslogService syslogService = (SyslogService) request.getService();

        // The exporter starts from a new empty descriptor with the thread flag off; export fills
        // it through the setters, and that same descriptor object is handed to the request.
        final Configuration exporter = Configuration.getExporter();
        syslogService.export(exporter);
        request.setDescriptor(exporter.asDescriptor());
    }

    public void handle(DomainServiceCreationPermissionRequest request) {
        checkDomainServiceExists(request, SyslogServiceDescriptor.class, SyslogService.class);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return SyslogServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(DomainService domainService) {
        return SyslogService.class.equals(domainService.getClass());
    }

    /**
     * Adapter that serves both directions: as importer it exposes a given descriptor's values, as
     * exporter it writes values into its own descriptor, which asDescriptor then returns.
     */
    private final static class Configuration implements SyslogService.Importer, SyslogService.Exporter {

        private final SyslogServiceDescriptor descriptor;
        private boolean useSeparatedThread;

        public static Configuration getImporter(SyslogServiceDescriptor descriptor, boolean useSeparatedThread) {
            Assert.notNull(descriptor);
            return new Configuration(descriptor, useSeparatedThread);
        }

        public static Configuration getExporter() {
            return new Configuration(new SyslogServiceDescriptor(), false);
        }

        private Configuration(SyslogServiceDescriptor descriptor, boolean useSeparatedThread) {
            this.descriptor = descriptor;
            this.useSeparatedThread = useSeparatedThread;
        }

        public SyslogServiceDescriptor asDescriptor() {
            return descriptor;
        }

        public String getHost() {
            return descriptor.getHost();
        }

        public void setHost(String host) {
            descriptor.setHost(host);
        }

        public int getPort() {
            return descriptor.getPort();
        }

        public void setPort(int port) {
            descriptor.setPort(port);
        }

        public String getProcessName() {
            return descriptor.getProcessName();
        }

        public void setProcessName(String processName) {
            descriptor.setProcessName(processName);
        }

        /**
         * Each call builds a new executor, a SingleThreadedExecutor when the flag is set and a
         * SameThreadExecutor otherwise, so two calls never share one.
         */
        public TaskExecutor getTaskExecutor() {
            return useSeparatedThread ? new SingleThreadedExecutor(true) : new SameThreadExecutor();
        }

        public void setTaskPerformer(TaskExecutor taskPerformer) {
        }
    }
}
