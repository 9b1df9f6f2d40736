/*
 * Saves a domain's logging settings from a LogServicePanel. It validates the panel, checks that
 * the server configuration allows both the log and syslog service types, and asks the domain state
 * whether an operation may proceed. It then fires a creation-permission request and runs the log
 * and syslog tasks before the panel adopts the saved values as its new baseline. A
 * PermissionException becomes a "service exists" warning, and any other failure is fired as an
 * ErrorEvent.
 */
package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.inet.mft.management.client.gui.common.DomainState;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SetSyslogServiceTask;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class ApplyAction extends ContextAction {

    private final LogServicePanel panel;

    /**
     * Instantiates a new apply action.
     * 
     * @param context the event context.
     * @param panel log service panel.
     */
    public ApplyAction(final EventContext context, final LogServicePanel panel) {
        super(context, "logging.ApplyAction.ID", "logging.ApplyAction.MNEMONIC");
        // A null panel fails here, at construction, rather than on the first click.
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent e) {
        // An invalid log or syslog tab stops the action before anything is loaded or sent.
        if (!panel.isCorrect()) {
            return;
        }
        try {
            if(!operationAllowed()) {
                return;
            }

            DomainState domainState = new DomainState(context, panel.getDomainName());
            if (domainState.operationAllowed()) {
                final ServiceDescriptor createDescriptor = panel.getServiceDescriptor();
                final SyslogServiceDescriptor syslogServiceDescriptor = panel.getSyslogDescriptor();
                final LogConfiguration configuration = panel.getConfiguration();
                // A null service descriptor, meaning an invalid service tab, or a null
                // configuration skips the save without a message. The syslog descriptor is passed
                // on as it is.
                if (createDescriptor != null && configuration != null) {
                    // Runs before either task, so a denial stops the save before anything is
                    // stored.
                    new ServiceCreationPermissionRequest(context, createDescriptor, panel).fire();
                    new SetLogServiceTask(context, panel.getDomainName(), createDescriptor, configuration).perform();
                    new SetSyslogServiceTask(context, panel.getDomainName(), syslogServiceDescriptor).perform();
                    // Runs only after both tasks succeed, so the discard baseline and the
                    // completed state reflect what was actually stored.
                    panel.apply();
                    domainState.operationCompleted();
                }
            }
        } catch (PermissionException e1) {
            new Notification(context, "logging.ApplyAction.SERVICE_EXISTS_TITLE",
                    "logging.ApplyAction.SERVICE_EXISTS_MSG", JOptionPane.WARNING_MESSAGE).show();
        } catch (Throwable e1) {
            new ErrorEvent(context, e1, true).fire();
        }
    }

    /**
     * Loads the configuration on each call. The && short-circuits, so the syslog check and its
     * denial notice happen only when the log service passes.
     */
    private boolean operationAllowed() throws Throwable {
        ServerConfiguration configuration = ServerConfiguration.load(context);
        return allowsService(configuration, panel.getServiceDescriptor()) && allowsService(configuration, panel.getSyslogDescriptor());
    }

    /**
     * A null descriptor counts as allowed; for example, an invalid syslog tab yields null and
     * passes this check.
     */
    private boolean allowsService(ServerConfiguration configuration, ServiceDescriptor serviceDescriptor) {
        if (serviceDescriptor != null) {
            if(!configuration.allowsDescriptor(serviceDescriptor.getClass())) {
                showOperationDenied(serviceDescriptor.toString(), configuration.getLicense().getType());
                return false;
            }
        }
        return true;
    }

    private void showOperationDenied(String serviceName, String licenseType) {
        new Notification(context, "logging.ApplyAction.OPERATION_DENIED_TITLE", "logging.ApplyAction.OPERATION_DENIED_MSG").show(new Object[] {serviceName, licenseType});
    }

}
