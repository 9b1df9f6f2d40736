package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

/**
 * Action that restores the panel to its last applied descriptors and settings. The panel must not
 * be null.
 */
class DiscardAction extends ContextAction {

    private final LogServicePanel panel;

    /**
     * Instantiates a new discard action.
     * 
     * @param context the event context.
     * @param panel log service panel.
     */
    public DiscardAction(final EventContext context, final LogServicePanel panel) {
        super(context, "logging.DiscardAction.ID", "logging.DiscardAction.MNEMONIC");
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent e) {
        panel.discard();
    }

}
