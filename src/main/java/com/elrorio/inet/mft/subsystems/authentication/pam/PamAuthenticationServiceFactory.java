/*
 * Server-side factory that turns PAM descriptors into PamAuthenticationService instances and turns
 * services back into descriptors, answering requests from the event context. CreateServiceRequest
 * checks permission, wraps the descriptor in a Configuration importer and constructs the service;
 * CreateDescriptorRequest lets the service fill an empty descriptor through a Configuration
 * exporter. Configuration adapts one descriptor to the service's Importer and Exporter interfaces,
 * mapping the template name to and from a StandardAccountCreator. Handlers are synchronized on the
 * factory and return without touching requests for other descriptor or service classes.
 */
package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.StandardAccountCreator;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetAuthenticationServicesClassesRequest;
import com.elrorio.inet.mft.management.server.domain.factories.AbstractServiceFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class PamAuthenticationServiceFactory extends AbstractServiceFactory implements GetAuthenticationServicesClassesRequest.Handler {

    public PamAuthenticationServiceFactory(EventContext context, String subsystem, DataFileFactory factory) {
        super(context, subsystem, factory);
        bindEvents();
    }

    public synchronized void handle(CreateServiceRequest request) {
        // Exact class match, so a subclass of the PAM descriptor is not handled here.
        if (!supports(request.getDescriptor()))
            return;
        try {
            // Permission is checked before any service is built; a PermissionException becomes a
            // permission error on the request.
            checkCreationPermission(request, PamAuthenticationService.class);
            Configuration importer = Configuration.getImporter((PamAuthenticationServiceDescriptor) request.getDescriptor());
            request.setService(new PamAuthenticationService(request.getDomain(), importer));
        } catch (PermissionException e) {
            request.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error creating service.", e);
            request.setError(new CreateServiceRequest.CreationException(e));
        }
    }

    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService()))
            return;
        PamAuthenticationService service = (PamAuthenticationService) request.getService();
        // Starts from an empty descriptor, so it holds only the values the service exports.
        Configuration exporter = Configuration.getExporter();
        service.export(exporter);
        request.setDescriptor(exporter.asDescriptor());
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        checkDomainServiceExists(request, PamAuthenticationServiceDescriptor.class, PamAuthenticationService.class);
    }

    public synchronized void handle(GetAuthenticationServicesClassesRequest request) {
        request.addClass(PamAuthenticationService.class);
    }

    /**
     * super.bindEvents runs first; this adds the authentication-classes query.
     */
    protected void bindEvents() {
        super.bindEvents();
        context.bind(GetAuthenticationServicesClassesRequest.class, this);
    }

    /**
     * Compares getClass, so a null descriptor throws NullPointerException and subclasses return
     * false.
     */
    protected boolean supports(ServiceDescriptor descriptor) {
        return PamAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(DomainService service) {
        return PamAuthenticationService.class.equals(service.getClass());
    }

    private static final class Configuration implements PamAuthenticationService.Importer, PamAuthenticationService.Exporter {

        private final PamAuthenticationServiceDescriptor descriptor;

        /**
         * Rejects null because every Importer call reads the descriptor.
         */
        public static Configuration getImporter(PamAuthenticationServiceDescriptor descriptor) {
            Assert.notNull(descriptor);
            return new Configuration(descriptor);
        }

        public static Configuration getExporter() {
            return new Configuration(new PamAuthenticationServiceDescriptor());
        }

        private Configuration(PamAuthenticationServiceDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        public PamAuthenticationServiceDescriptor asDescriptor() {
            return descriptor;
        }

        public boolean isDebugEnabled() {
            return descriptor.isDebugEnabled();
        }

        public void setDebugEnabled(boolean debugEnabled) {
            descriptor.setDebugEnabled(debugEnabled);
        }

        public AccountCreator getAccountCreator() {
            // A template name that fails StringTools.isValidString gives null, which the service
            // treats as no account creation; otherwise each call builds a new creator.
            return StringTools.isValidString(descriptor.getAccountTemplate()) ? new StandardAccountCreator(descriptor.getAccountTemplate()) : null;
        }

        /**
         * Only a StandardAccountCreator carries a template; any other creator, or null, is
         * exported as no template.
         */
        public void setAccountCreator(AccountCreator accountCreator) {
            if (accountCreator instanceof StandardAccountCreator) {
                descriptor.setAccountTemplate(((StandardAccountCreator) accountCreator).getTemplate());
            } else {
                descriptor.setAccountTemplate(null);
            }
        }

    }

}
