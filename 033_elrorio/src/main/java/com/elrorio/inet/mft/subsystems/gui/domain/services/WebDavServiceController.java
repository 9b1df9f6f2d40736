/*
 * Runs the dialog that adds a WebDAV service. startEdit records the calling view, management
 * service, context, new service name and existing services, then clears and shows the panel. On
 * submit, the license and the existing services are checked, a descriptor is built from the
 * panel's host and port, and the operation factory adds it. The factory's onDescriptorSelected
 * callback closes the panel and hands the new descriptor to the view. Cancel closes the panel and
 * reports the cancellation; both paths end with reset.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavModel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavServiceListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationFactory;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationHandler;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class WebDavServiceController implements ServiceSetup, WebDavServiceListener, ServiceOperationHandler {
    private final WebDavPanel panel;
    private final WebDavModel model;
    private final ServiceOperationFactory operation;
    private ServiceEditorListener view;
    private ManagementService managementService;
    private ServerContext context;
    private String serviceName;
    private Collection<ServiceDescriptor> existingServices;

    public static WebDavServiceController create(Component parent, ClipboardFieldSupport clipboard) {
        WebDavPanel panel = new WebDavPanel(parent);

        return new WebDavServiceController(
            panel,
            new WebDavModel(panel.getComponent()),
            ServiceOperationFactory.create(panel.getComponent())
        );
    }

    public WebDavServiceController(WebDavPanel panel, WebDavModel model, ServiceOperationFactory operation) {
        Debug.checkNotNull(panel);
        this.panel = panel;
        Debug.checkNotNull(model);
        this.model = model;
        Debug.checkNotNull(operation);
        this.operation = operation;
    }

    /**
     * The parameters argument is not used. The panel is cleared before it is shown, so field
     * values from a previous edit do not carry over.
     */
    public void startEdit(ServiceEditorListener view, ManagementService managementService, ServerContext context, String serviceName, DomainLists parameters, Collection<ServiceDescriptor> existingServices) {
        Debug.checkNotNull(view);
        this.view = view;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(context);
        this.context = context;
        Debug.checkNotNull((Object) serviceName);
        this.serviceName = serviceName;
        Debug.checkNotNull(existingServices);
        this.existingServices = existingServices;
        panel.clear();
        panel.show(this);
    }

    /**
     * A license refusal and a duplicate WebDAV service each show their own message and leave the
     * panel open for another try. On success the panel stays open until the factory calls
     * onDescriptorSelected.
     */
    @Override
    public void submit(WebDavPanel panel) {
        try {
            validate();
            ServiceDescriptor descriptor = createDescriptor();
            operation.addService(this, managementService, serviceName, descriptor);
        } catch (ValidationException e) {
            model.showLicenseRestriction(context.getServerDescriptor().getLicense().getType());
        } catch (ServiceException e) {
            model.showServiceAlreadyExists();
        }
    }

    /**
     * Hides the controller's own panel field rather than the argument, then tells the view the
     * edit was cancelled.
     */
    @Override
    public void cancel(WebDavPanel panel) {
        this.panel.hide();
        reset();
        view.editCancelled(this);
    }

    @Override
    public void onReady(ServiceOperationFactory operation) {

    }

    /**
     * Called by the operation factory once the service is added. reset runs before the view is
     * notified, so the controller is ready for the next startEdit.
     */
    @Override
    public void onDescriptorSelected(ServiceOperationFactory operation, ServiceDescriptor descriptor) {
        panel.hide();
        reset();
        view.serviceCreated(this, descriptor);
    }

    private ServiceDescriptor createDescriptor() {
        return new WebDavServiceDescriptor(panel.getHost(), panel.getPort());
    }

    // the license must allow WebDAV and only one WebDAV service may exist
    private void validate() throws ValidationException, ServiceException {
        // When the flag is set, the loop breaks after its first pass, so only the first existing
        // service is compared. For example, with services [FTP, WebDAV] and the flag on, no
        // ServiceException is raised.
        boolean checkNext = FeatureFlags.enabled;

        if (!context.getServerDescriptor().allowsDescriptor(WebDavServiceDescriptor.class)) {
            throw new ValidationException(null);
        }

        for (ServiceDescriptor service : existingServices) {
            // Requires an exact class match, so a subclass of WebDavServiceDescriptor does not
            // count as an existing WebDAV service.
            if (WebDavServiceDescriptor.class.equals(service.getClass())) {
                throw new ServiceException(null);
            }
            if (checkNext) break;
        }
    }

    /**
     * The context and view are kept, which lets cancel and onDescriptorSelected still notify the
     * view after reset.
     */
    private void reset() {
        panel.clear();
        managementService = null;
        serviceName = null;
        existingServices = null;
    }
}
