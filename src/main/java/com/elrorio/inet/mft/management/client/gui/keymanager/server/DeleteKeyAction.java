/*
 * Deletes the server key selected in a ServerKeyTreePanel, but only after two checks and a user
 * confirmation. A key that FindKeyUsageRequest reports as used by a domain is refused with an
 * error dialog. So is one configured as the HTTPS key while HTTPS is enabled. Otherwise the user
 * is asked, and a yes removes the key's panel through the tree panel.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.mft.management.client.gui.common.FindKeyUsageRequest;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

final class DeleteKeyAction extends ContextAction {

    private static final String ID = "action.delete";
    private static final String MNEMONIC = "action.delete_mnemonic";
    private static final String TITLE = "title.delete_key";
    private static final String ERROR = "title.error";
    private static final String KEY_IN_SERVER_USE = "msg.key_in_server_use";
    private static final String KEY_IN_HTTPS_USE = "msg.key_in_https_use";
    private static final String KEY_DELETION_CONFIRMATION = "msg.key_deletion_confirmation";

    private final ServerKeyTreePanel panel;

    public DeleteKeyAction(EventContext context, ServerKeyTreePanel panel) {
        super(context, ID, MNEMONIC);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        KeyPanel keyPanel = panel.getSelectedKeyPanel();
        // With nothing selected there is nothing to do, so the action returns silently.
        if (keyPanel == null) {
            return;
        }
        String alias = keyPanel.getAlias();
        String domain = new FindKeyUsageRequest(context, alias).fire().getDomainName();
        // A non-null domain name means some domain still uses the alias; the HTTPS check is then
        // skipped.
        if (domain != null) {
            showKeyInServerUseError(alias, domain);
        } else {
            try {
                ServerConfiguration configuration = ServerConfiguration.load(context);
                WebConfiguration webConfiguration = configuration.getWebConfiguration();
                // The HTTPS alias blocks deletion only while HTTPS is enabled; with HTTPS off, the
                // same alias can be deleted.
                if (webConfiguration.getHttpsEnabled() && alias.equals(webConfiguration.getKeyAlias())) {
                    showKeyInHTTPSUseError(alias);
                } else if (confirmDeletion(alias)) {
                    panel.remove(keyPanel);
                }
            } catch (Throwable ex) {
                new ErrorEvent(context, ex, true).fire();
            }
        }
    }

    private boolean confirmDeletion(String alias) {
        return new Confirmation(context, TITLE, KEY_DELETION_CONFIRMATION).show(alias);
    }

    private void showKeyInServerUseError(String alias, String domain) {
        // The message receives the alias and the domain as two arguments, in that order.
        new Notification(context, ERROR, KEY_IN_SERVER_USE, JOptionPane.ERROR_MESSAGE).show(new Object[]{alias, domain});
    }

    private void showKeyInHTTPSUseError(String alias) {
        new Notification(context, ERROR, KEY_IN_HTTPS_USE, JOptionPane.ERROR_MESSAGE).show(alias);
    }

}
