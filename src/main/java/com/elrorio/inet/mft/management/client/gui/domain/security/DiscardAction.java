/*
 * Binds the discard command to the security services panel: running it only calls the panel's
 * discard method, with no server request and no error handling of its own.
 */
package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DiscardAction extends ContextAction {
    private final SecurityServicePanel panel;
    public DiscardAction(EventContext context, SecurityServicePanel panel) {
        super(context, "security.DiscardAction.ID", "security.DiscardAction.MNEMONIC");
        Assert.notNull(panel);        
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.discard();
    }
}
