/*
 * Builds, describes and persists the per-domain resource service, and applies clients' resource
 * store and delete messages. A ResourceServiceDescriptor is handed straight to the new
 * ResourceService, and exporting writes the service's state back into a fresh descriptor. Both of
 * these requests are ignored unless the exact classes match. Each new session gets handlers and
 * assemblers for the two message types. Each message changes the domain's service, saves it with
 * storeService, then gets an OK or error reply and is marked handled.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.DeleteResourceMsg;
import com.elrorio.inet.mft.management.messages.StoreResourceMsg;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.NoSuchDomainException;
import com.elrorio.inet.mft.resources.AddResourceRequest;
import com.elrorio.inet.mft.resources.DeleteResourceRequest;
import com.elrorio.inet.mft.resources.ResourceService;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class ResourceServiceFactory extends AbstractServiceFactory implements SessionCreatedEvent.Handler, StoreResourceMsg.Handler, DeleteResourceMsg.Handler {

    /**
     * One array shared across all sessions, covering the two request message types.
     */
    protected static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[] {new StoreResourceMsg.Assembler(), new DeleteResourceMsg.Assembler()};

    public ResourceServiceFactory(EventContext context, String name, DataFileFactory fileFactory) {
        super(context, name, fileFactory);
        bindEvents();
    }

    public synchronized void handle(CreateServiceRequest request) {
        // Exact class match; any other descriptor class leaves the request unchanged.
        if (!supports(request.getDescriptor())) {
            return;
        }

        try {
            // Permission failures are reported as CreationPermissionException; anything else is
            // logged and wrapped in CreationException, so the caller never sees a throw.
            checkCreationPermission(request, ResourceService.class);
            ResourceServiceDescriptor descriptor = (ResourceServiceDescriptor) request.getDescriptor();
            request.setService(new ResourceService(request.getDomain(), descriptor));
        } catch (PermissionException e) {
            request.setError(new CreateServiceRequest.CreationPermissionException());
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Error creating service.", t);
            request.setError(new CreateServiceRequest.CreationException(t));
        }
    }

    public synchronized void handle(CreateDescriptorRequest request) {
        if (!supports(request.getService())) {
            return;
        }

        ResourceService service = (ResourceService) request.getService();
        ResourceServiceDescriptor descriptor = new ResourceServiceDescriptor();
        // The service fills the empty descriptor in place, and only then is it attached to the
        // request.
        service.export(descriptor);
        request.setDescriptor(descriptor);
    }

    public synchronized void handle(DomainServiceCreationPermissionRequest request) {
        checkDomainServiceExists(request, ResourceServiceDescriptor.class, ResourceService.class);
    }

    /**
     * Unlike the report factory's session handler, this one is synchronized, so session binding
     * waits for any message being processed by this instance.
     */
    public synchronized void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(StoreResourceMsg.class, this);
        session.bind(DeleteResourceMsg.class, this);

        bindMessageAssemblers(session, ASSEMBLERS);
    }

    public synchronized void handle(StoreResourceMsg msg) {
        try {
            Domain domain = getDomain(msg.getDomainName());
            // Add, then save the whole service, then reply OK; a failure at either step sends the
            // error reply, and nothing here undoes the add.
            new AddResourceRequest(domain, msg.getDescriptor()).fire();
            storeService(domain, ResourceService.class);
            sendOkMsg(msg.getSession(), msg.getId());
        } catch (NoSuchDomainException e) {
            sendDomainErrorMsg(msg.getSession(), msg.getId());
        } catch (Exception e) {
            // The exception itself goes with the error key, unlike the empty detail used for
            // report errors.
            sendErrorMsg(msg.getSession(), msg.getId(), "error.save_resource", e);
        } finally {
            // Marks the message handled whether it succeeded or failed.
            msg.setHandled();
        }
    }

    public synchronized void handle(DeleteResourceMsg msg) {
        try {
            Domain domain = getDomain(msg.getDomainName());
            // Deletes by name, following the same add-save-reply order as a store.
            new DeleteResourceRequest(domain, msg.getResourceName()).fire();
            storeService(domain, ResourceService.class);
            sendOkMsg(msg.getSession(), msg.getId());
        } catch (NoSuchDomainException e) {
            sendDomainErrorMsg(msg.getSession(), msg.getId());
        } catch (Exception e) {
            sendErrorMsg(msg.getSession(), msg.getId(), "error.delete_resource", e);
        } finally {
            msg.setHandled();
        }
    }

    protected void bindEvents() {
        super.bindEvents();
        // Only session creation is bound here; this factory does not listen for domain creation.
        context.bind(SessionCreatedEvent.class, this);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        // Exact class comparison; a null descriptor throws NullPointerException.
        return ResourceServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(DomainService service) {
        return ResourceService.class.equals(service.getClass());
    }
}
