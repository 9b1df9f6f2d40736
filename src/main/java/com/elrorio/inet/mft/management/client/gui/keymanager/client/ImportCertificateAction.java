/*
 * Imports a certificate or public key from a file into the client key tree. actionPerformed shows
 * an ImportCertificatePanel in a dialog and repeats until the user cancels or an import succeeds.
 * A duplicate alias or a failed load shows an error and reopens the same form with its input kept.
 * Certificate importers are tried first, and public key importers only when none yields a
 * certificate; the result is wrapped in a CertificatePanel or PublicKeyPanel and added to the tree
 * panel.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateImporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyImporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;

final class ImportCertificateAction extends ContextAction {

    private static final String ID = "ImportCertificateAction.ID";
    private static final String MNEMONIC = "ImportCertificateAction.MNEMONIC";

    private static final String DIALOG_TITLE = "ImportCertificateAction.DIALOG_TITLE";

    private static final String INPUT_ERROR_TITLE = "ImportCertificateAction.INPUT_ERROR_TITLE";
    private static final String ALIAS_EXISTS_MSG = "ImportCertificateAction.ALIAS_EXISTS_MSG";

    private static final String ERROR_TITLE = "ImportCertificateAction.ERROR_TITLE";
    private static final String IMPORT_ERROR_MSG = "ImportCertificateAction.IMPORT_ERROR_MSG";
    private static final String LOAD_ERROR_MSG = "ImportCertificateAction.LOAD_ERROR_MSG";


    /**
     * Tree that receives imported entries and answers whether an alias is already taken.
     */
    private final ClientKeyTreePanel panel;

    public ImportCertificateAction(EventContext context, ClientKeyTreePanel panel) {
        super(context, ID, MNEMONIC);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        // This local panel shadows the field: panel is the dialog's input form, this.panel is the
        // tree.
        ImportCertificatePanel panel = new ImportCertificatePanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, DIALOG_TITLE).toString(), panel, context);

        // Each pass shows the dialog once; the same form instance is reused, so earlier input
        // stays filled in.
        while (!canceled(dialog)) {
            String alias = panel.getAlias();
            if (this.panel.hasAlias(alias)) {
                showAliasErrorMessage(alias);
            } else {
                try {
                    CertificateRecord certificate = importCertificate(panel.getCertificateImporters());
                    if (certificate != null) {
                        this.panel.add(new CertificatePanel(context, alias, certificate));
                    } else {
                        PublicKeyRecord publicKey = importPublicKey(panel.getKeyImporters());
                        if (publicKey != null) {
                            this.panel.add(new PublicKeyPanel(context, alias, publicKey));
                        } else {
                            throw new Exception(new StringResource(context, LOAD_ERROR_MSG).toString());
                        }
                    }
                    return;
                } catch (Throwable e) {
                    // Any exception from the importers or the load error above lands here, and the
                    // loop shows the dialog again.
                    showImportingErrorMessage(e);
                }
            }
        }
    }

    /**
     * Shows the dialog, disposes it and returns its cancel state, so each call is one round of
     * user input.
     */
    private boolean canceled(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    /**
     * Returns the result of the first importer that does not throw IOException, even if that
     * result is null; other exception types reach actionPerformed. Returns null when every
     * importer throws IOException or the array is empty.
     */
    private CertificateRecord importCertificate(CertificateImporter[] importers) {
        for (CertificateImporter importer : importers) {
            try {
                return importer.getCertificate();
            } catch (IOException e) {
                // check next loader
            }
        }
        return null;
    }

    /**
     * Same first-success rule as importCertificate, applied to public key importers.
     */
    private PublicKeyRecord importPublicKey(PublicKeyImporter[] importers) {
        for (PublicKeyImporter importer : importers) {
            try {
                return importer.getPublicKey();
            } catch (IOException e) {
                // check next loader
            }
        }
        return null;
    }

    private void showAliasErrorMessage(String alias) {
        Notification msg = new Notification(context, INPUT_ERROR_TITLE, ALIAS_EXISTS_MSG, JOptionPane.ERROR_MESSAGE);
        msg.show(alias);
    }

    private void showImportingErrorMessage(Throwable e) {
        Notification msg = new Notification(context, ERROR_TITLE, IMPORT_ERROR_MSG, JOptionPane.ERROR_MESSAGE);
        // Falls back to toString when the exception has no message, so the exception class still
        // appears.
        msg.show(e.getMessage() != null ? e.getMessage() : e.toString());
    }

}
