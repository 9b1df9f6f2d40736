/*
 * Calls panel.discard, which resets the table to the last loaded or applied rules without
 * contacting the server.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DiscardAction extends ContextAction {

    private final AccessRulesPanel panel;

    public DiscardAction(EventContext context, AccessRulesPanel panel) {
        super(context, "access.DiscardAction.ID", "access.DiscardAction.MNEMONIC"); //NON-NLS
        // A null panel is rejected here, not on first use.
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.discard();
    }
}
