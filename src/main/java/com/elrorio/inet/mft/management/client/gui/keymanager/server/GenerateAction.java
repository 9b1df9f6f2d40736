/*
 * Lets the user create a new server key pair with a self-issued certificate and adds it to the
 * server key tree. actionPerformed reopens one GenerateDialog until the user cancels or a key is
 * made. An alias the tree already holds is rejected, and any failure while generating is reported;
 * both cases reopen the dialog. On success the key pair and its single certificate are wrapped in
 * a KeyPairRecord and added to the tree as a KeyPanel.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.mft.management.client.gui.keymanager.GenerateKeysTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.KeyPair;
import java.security.cert.Certificate;

final class GenerateAction extends ContextAction {

   // -- Attribute Keys ----------------------------------------------------

    private static final String ID                              = "action.generate_key";
    private static final String MNEMONIC                        = "action.generate_key_mnemonic";

   // -- Message Keys ------------------------------------------------------

    private static final String INPUT_ERROR                     = "title.input_error";
    private static final String ALIAS_EXISTS_MSG                = "msg.key_alias_exists";
    private static final String ERROR                           = "title.error";
    private static final String GENERATING_ERROR_MSG            = "msg.key_generation_error";

   // -- Fields ------------------------------------------------------------

    private final ServerKeyTreePanel panel;

   // -- Creation ----------------------------------------------------------

    public GenerateAction(EventContext context, ServerKeyTreePanel panel) {
        super(context, ID, MNEMONIC);
        // Rejects a null panel at construction rather than when the action first runs.
        Assert.notNull(panel);
        this.panel = panel;
    }

   // -- ActionListener implementation -------------------------------------

    public void actionPerformed(ActionEvent event) {
        // One dialog instance is reused on every pass, so values entered before an error are still
        // there when the dialog reopens.
        GenerateDialog dialog = new GenerateDialog(context);
        // Each test shows the dialog again; the loop ends on cancel or on the break after a key
        // has been added.
        while (!canceled(dialog)) {
            // Duplicate aliases are caught here before any key is generated, and the dialog
            // reopens with the message shown.
            if (panel.hasAlias(dialog.getAlias())) {
                showAliasErrorMessage(dialog.getAlias());
                continue;
            }
            try {
                // Key type, length and certificate details come from the dialog's two steps;
                // perform() runs the task and returns it for the results read below.
                GenerateKeysTask task =
                new GenerateKeysTask(
                    context,
                    dialog.getKeyType(),
                    dialog.getKeyLength(),
                    dialog.getCertificateGenerator()
                ).perform();
                KeyPair keyPair = task.getKeyPair();
                Certificate certificate = task.getCertificate();
                panel.add(
                    new KeyPanel(
                        context,
                        dialog.getAlias(),
                        new KeyPairRecord(keyPair, new Certificate[] { certificate })
                    )
                );
                break;
            }
            catch (Throwable e) {
                showGeneratingErrorMessage(e);
            }
        }
    }

   // -- Locals ------------------------------------------------------------

    private boolean canceled(GenerateDialog dialog) {
        // Reads isCanceled after dispose, relying on setVisible(true) returning only once the user
        // has closed the dialog.
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showAliasErrorMessage(String alias) {
        new Notification(
            this.context,
            INPUT_ERROR,
            ALIAS_EXISTS_MSG,
            0
        ).show(alias);
    }

    private void showGeneratingErrorMessage(Throwable e) {
        new Notification(
            this.context,
            ERROR,
            GENERATING_ERROR_MSG,
            0
        ).show(e.getMessage());
    }
}
