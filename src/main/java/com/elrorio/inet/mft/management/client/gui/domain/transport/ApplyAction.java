/*
 * Handles the apply command of the transport services panel. It first lets the panel validate its
 * input, then checks every service descriptor against the loaded server configuration and asks
 * DomainState whether the domain may be changed. It then sends both descriptors and configurations
 * to the server with SetTransportServicesTask. The panel is marked applied and the domain
 * operation completed only after that task returns; any Throwable from the checks or the save is
 * reported as an ErrorEvent.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.client.gui.common.DomainState;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplyAction extends ContextAction {
    private final TransportServicesPanel panel;

    public ApplyAction(EventContext context, TransportServicesPanel panel) {
        super(context, "transport.ApplyAction.ID", "transport.ApplyAction.MNEMONIC");
        Assert.notNull(panel);        
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        // Invalid input stops the action before the server configuration is loaded or anything is
        // sent.
        if(!panel.isCorrect())
            return;
        try {
            if(!operationAllowed())
                return;
            DomainState state = new DomainState(context, panel.getDomainName());
            
            if(!state.operationAllowed())
                return;
            
            ServiceDescriptor[] descriptors = panel.getDescriptors();
            Configuration[] configurations = panel.getConfigurations();
            // A throw here skips apply and operationCompleted, leaving the panel's edits pending.
            new SetTransportServicesTask(context, panel.getDomainName(), descriptors, configurations).perform();
            panel.apply();
            state.operationCompleted();
        } catch(Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }
    /**
     * Returns false at the first descriptor whose class the configuration disallows, after showing
     * its name and the license type; an empty array returns true.
     */
    private boolean operationAllowed() throws Throwable {
        ServerConfiguration configuration = ServerConfiguration.load(context);
        ServiceDescriptor[] descriptors = panel.getDescriptors();
        for (int i = 0; i < descriptors.length; i++) {
            ServiceDescriptor descriptor = descriptors[i];
            if(!configuration.allowsDescriptor(descriptor.getClass())) {
                showOperationDenied(descriptor.toString(), configuration.getLicense().getType()); 
                return false;
            }
        }
        return true;
    }
    
    private void showOperationDenied(String descriptorName, String licenseType) {
        Notification notification = new Notification(context, "transport.ApplyAction.OPERATION_DENIED_TITLE",
            "transport.ApplyAction.OPERATION_DENIED_MSG", 0);
        notification.show(new Object[] {descriptorName, licenseType});
    }
}
