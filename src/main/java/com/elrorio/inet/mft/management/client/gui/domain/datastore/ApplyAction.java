/*
 * Saves a domain's datastore service when the user applies the panel. The steps run in a fixed
 * order: the license check, the domain state check, validation through the panel, and a permission
 * request that other panels can answer. After that come the server task, and only then the panel's
 * new baseline, an update event and the state's completion call. Any early return leaves both the
 * server and the baseline untouched.
 */
package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.inet.mft.management.client.gui.common.DomainState;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.gui.events.DatabaseServiceUpdatedEvent;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplyAction
        extends ContextAction {

    private final DatastoreServicePanel panel;

    public ApplyAction(EventContext context, DatastoreServicePanel panel) {
        super(context, "datastore.ApplyAction.ID", "datastore.ApplyAction.MNEMONIC");
        Assert.notNull(panel);

        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // Returns here when the license forbids the descriptor's type or the input is invalid;
            // the user has already been told in both cases.
            if (!operationAllowed()) return;

            DomainState state = new DomainState(context, panel.getDomainName());
            if (!state.operationAllowed()) return;

            // Validated again here; a null result means the panel has already reported bad input.
            ServiceDescriptor serviceDescriptor = panel.getServiceDescriptor();
            if (serviceDescriptor == null) return;

            // Fired before the task runs, so if it throws, no request is sent to the server.
            new ServiceCreationPermissionRequest(context, serviceDescriptor, panel).fire();
            new SetDatastoreServiceTask(context, panel.getDomainName(), serviceDescriptor).perform();

            // Reached only when the task returned without throwing, so the baseline that discard
            // restores matches what was saved.
            panel.apply();

            new DatabaseServiceUpdatedEvent(context, panel.getDomainName()).fire();
            state.operationCompleted();

        } catch (PermissionException e) {
            // Any PermissionException thrown by the steps above is reported to the user as a
            // service that already exists.
            new Notification(
                    context,
                    "datastore.ApplyAction.SERVICE_EXISTS_TITLE",
                    "datastore.ApplyAction.SERVICE_EXISTS_MSG", 
                    2
            ).show();

        } catch (Throwable e) {
            // Any other failure is forwarded as an ErrorEvent.
            new ErrorEvent(context, e, true).fire();
        }
    }

    /**
     * Loads the server configuration on each call and checks that it allows the descriptor's
     * class. When it does not, the user is shown the descriptor name and the license type.
     */
    private boolean operationAllowed() throws Throwable {
        ServerConfiguration configuration = ServerConfiguration.load(context);

        ServiceDescriptor serviceDescriptor = panel.getServiceDescriptor();
        // invalid input has already been reported by the panel
        if (serviceDescriptor == null) {
            return false;
        }
        if (configuration.allowsDescriptor(serviceDescriptor.getClass())) {
            return true;

        } else {
            showOperationDenied(serviceDescriptor.toString(), configuration.getLicense().getType());

            return false;
        }
    }

    private void showOperationDenied(String descriptorName, String licenseType) {
        new Notification(
                context,
                "datastore.ApplyAction.OPERATION_DENIED_TITLE",
                "datastore.ApplyAction.OPERATION_DENIED_MSG"
        ).show(new Object[] { descriptorName, licenseType });
    }
}
