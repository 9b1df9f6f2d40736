/*
 * Sends the panel's current rules for its domain to the server when triggered. It first loads the
 * server configuration; if the IP access service is not allowed, it shows a notice naming the
 * license type and stops. Otherwise it performs SetAccessRulesTask and only afterwards calls
 * panel.apply, so a failed send leaves the old baseline in place.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplyAction extends ContextAction {

    private final AccessRulesPanel panel;

    public ApplyAction(EventContext context, AccessRulesPanel panel) {
        super(context, "access.ApplyAction.ID", "access.ApplyAction.MNEMONIC"); //NON-NLS
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (!operationAllowed()) {
                return;
            }
            IPAccessRule[] rules = panel.getAccessRules();
            new SetAccessRulesTask(context, panel.getDomainName(), rules).perform();
            panel.apply();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }


    private boolean operationAllowed() throws Throwable {
        ServerConfiguration configuration = ServerConfiguration.load(context);
        if (!configuration.allowsDescriptor(IPAccessServiceDescriptor.class)) {
            showOperationDenied(configuration.getLicense().getType());
            return false;
        }
        return true;
    }

    private void showOperationDenied(String licenseType) {
        new Notification(context, "access.ApplyAction.OPERATION_DENIED_TITLE", "access.ApplyAction.OPERATION_DENIED_MSG", 0).show(licenseType);  //NON-NLS
    }

}
