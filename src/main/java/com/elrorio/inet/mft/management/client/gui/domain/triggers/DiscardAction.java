/*
 * Action that calls discard on its EventServicePanel, which puts back the triggers saved at the
 * last apply or at panel creation.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DiscardAction extends ContextAction {

    private final EventServicePanel panel;

    public DiscardAction(EventContext context, EventServicePanel panel) {
        // Resource keys for the label and mnemonic are passed directly as strings.
        super(context, "triggers.DiscardAction.ID", "triggers.DiscardAction.MNEMONIC");
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.discard();
    }

}
