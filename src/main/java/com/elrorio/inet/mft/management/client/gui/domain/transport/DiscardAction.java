/*
 * Forwards each trigger of the action to discard() on the TransportServicesPanel given at
 * construction, which the constructor requires to be non-null.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DiscardAction extends ContextAction {

    private final TransportServicesPanel panel;

    public DiscardAction(EventContext context, TransportServicesPanel panel) {

        super(context, "transport.DiscardAction.ID", "transport.DiscardAction.MNEMONIC");

        Assert.notNull(panel);

        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {

        panel.discard();
    }
}
