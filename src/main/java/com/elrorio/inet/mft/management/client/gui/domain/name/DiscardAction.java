/*
 * Reverts the description field of a DomainNamePanel to its last saved text when triggered. It
 * only calls panel.discard, which restores the baseline kept by the panel; nothing is sent to the
 * server.
 */
package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DiscardAction extends ContextAction {


    //--------------------------------------------------------------------
    // Final Fields
    //--------------------------------------------------------------------

    private final DomainNamePanel panel;


    //--------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------

    public DiscardAction(EventContext context, DomainNamePanel panel) {
        super(context, "name.DiscardAction.ID", "name.DiscardAction.MNEMONIC");
        Assert.notNull(panel);
        this.panel = panel;
    }


    //--------------------------------------------------------------------
    // Inherited Methods
    //--------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {
        // Discarding when nothing was edited writes the same text back and has no other effect.
        panel.discard();
    }
}
