/*
 * Context action that asks the user to confirm, naming the key's alias, and then removes the
 * selected public or secret key panel from the PGP key tree.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

public class DeleteKeyAction extends ContextAction {

    private final PgpKeyTreePanel panel;

    public DeleteKeyAction(EventContext context, PgpKeyTreePanel panel) {
        super(context, "pgp.DeleteKeyAction.ID", "pgp.DeleteKeyAction.MNEMONIC");
        Assert.notNull(panel);

        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        JPanel selectedPanel = panel.getSelectedPanel();
        String alias = getAlias(selectedPanel);
        // Nothing happens if the selection is not a key panel (alias is null) or the user
        // declines; only otherwise is the panel removed.
        if (alias == null || !confirmDeletion(alias)) return;

        panel.remove(selectedPanel);
    }

    /**
     * Returns the alias of a public or secret key panel, and null for any other panel, including a
     * null selection.
     */
    private String getAlias(JPanel panel) {
        if (panel instanceof PublicKeyPanel) return ((PublicKeyPanel) panel).getAlias();
        if (panel instanceof SecretKeyPanel) return ((SecretKeyPanel) panel).getAlias();
        return null;
    }

    private boolean confirmDeletion(String alias) {
        String title = "pgp.DeleteKeyAction.TITLE";
        String message = "pgp.DeleteKeyAction.CONFIRMATION_MSG";
        return new Confirmation(context, title, message).show(alias);
    }
}
