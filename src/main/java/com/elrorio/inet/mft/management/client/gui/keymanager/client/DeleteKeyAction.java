/*
 * Deletes the entry selected in the key tree after the user confirms with a dialog that names its
 * alias. With no entry selected, or with the root selected, it does nothing. Only the in-memory
 * panels change, so the deletion takes effect when the tree's certificate and key maps are next
 * read.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

final class DeleteKeyAction extends ContextAction {

    private static final String ID = "action.delete";
    private static final String MNEMONIC = "action.delete_mnemonic";
    private static final String TITLE = "title.delete_key";
    private static final String KEY_DELETION_CONFIRMATION = "msg.key_deletion_confirmation";

    private final ClientKeyTreePanel panel;

    public DeleteKeyAction(EventContext context, ClientKeyTreePanel panel)  {
        super(context, ID, MNEMONIC);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        KeystorePanel keystorePanel = panel.getSelectedPanel();
        if (keystorePanel == null) {
            return;
        }
        if (confirmDeletion(keystorePanel.getAlias())) {
            panel.remove(keystorePanel);
        }
    }

    /**
     * Returns true only if the user accepts the confirmation; the alias is passed into the
     * message.
     */
    private boolean confirmDeletion(String alias) {
        return new Confirmation(context, TITLE, KEY_DELETION_CONFIRMATION).show(alias);
    }
}
