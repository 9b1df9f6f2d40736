/*
 * Handles the apply command of the security services panel. It first checks every descriptor from
 * the panel against the loaded server configuration, then asks DomainState whether the domain may
 * be changed. It then sends the descriptors to the server through SetRestrictionServicesTask. Only
 * after that call returns does it mark the panel applied and the domain operation completed. Any
 * Throwable along the way is reported as an ErrorEvent instead of propagating out of the action.
 */
package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.inet.mft.management.client.gui.common.DomainState;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplyAction extends ContextAction {
    private final SecurityServicePanel panel;
    public ApplyAction(EventContext context, SecurityServicePanel panel) {
        super(context, "security.ApplyAction.ID", "security.ApplyAction.MNEMONIC");
        Assert.notNull(panel);        
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            if(!operationAllowed())
                return;
            DomainState state = new DomainState(context, panel.getDomainName());

            if(!state.operationAllowed())
                return;
            ServiceDescriptor[] descriptors = panel.getDescriptors();
            // A null descriptor array skips the save, so neither panel.apply nor
            // operationCompleted runs.
            if(descriptors != null)	{
                // If perform throws, control jumps to the catch, so the panel keeps its unapplied
                // edits and operationCompleted is not called.
                new SetRestrictionServicesTask(context, panel.getDomainName(), descriptors).perform();
                panel.apply();
                
                state.operationCompleted();
            }
        } catch(Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }
    
    /**
     * Stops at the first descriptor whose class the configuration disallows, shows that
     * descriptor's name with the license type, and returns false; an empty array returns true.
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
        Notification notification = new Notification(context, "security.ApplyAction.OPERATION_DENIED_TITLE",
            "security.ApplyAction.OPERATION_DENIED_MSG", 0);
        notification.show(new Object[] {descriptorName, licenseType});
    }
}
