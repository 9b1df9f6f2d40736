/*
 * A button and menu action that puts the datastore panel back to its saved baseline by calling
 * discard, with no validation and no server call.
 */
package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DiscardAction
        extends ContextAction {

    private final DatastoreServicePanel panel;

    public DiscardAction(EventContext context, DatastoreServicePanel panel) {
        super(context, "datastore.DiscardAction.ID", "datastore.DiscardAction.MNEMONIC");
        Assert.notNull(panel);

        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.discard();
    }

}
