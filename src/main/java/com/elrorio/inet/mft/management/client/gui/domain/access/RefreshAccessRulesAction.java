/*
 * Reloads a domain's IP access rules by running a get task for the panel's domain name and handing
 * the returned rules to the panel. If the fetch fails, setAccessRules is never reached, the panel
 * keeps its current rules and the error is fired as an error event.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

/**
 * Reloads the IP access rules of the panel's domain.
 */
class RefreshAccessRulesAction extends ContextAction {

    /**
     * Resource keys passed to ContextAction for the action's label and mnemonic.
     */
    private static final String ID       = "action.reload_ip_access";
    private static final String MNEMONIC = "action.reload_ip_access_mnemonic";

    private final AccessRulesPanel panel;

    public RefreshAccessRulesAction(EventContext context, AccessRulesPanel panel) {
        super(context, ID, MNEMONIC);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            IPAccessRule[] rules = new GetAccessRulesTask(context, panel.getDomainName()).perform().getRules();
            panel.setAccessRules(rules);
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }
}
