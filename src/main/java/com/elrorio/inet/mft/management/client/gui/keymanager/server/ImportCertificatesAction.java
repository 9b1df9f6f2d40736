/*
 * Replaces the certificate chain of the key selected in a server key tree panel with one loaded
 * from a file. The action shows an ImportCertificatesPanel in a dialog and asks that panel for an
 * ordered list of importers. The first importer that yields a chain wins, and that chain is kept
 * only if its first certificate's public key equals the key record's public key. Any failure shows
 * an error and reopens the same dialog, repeating until an import succeeds or the user cancels.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateChainImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.security.cert.Certificate;

final class ImportCertificatesAction extends ContextAction {


    /**
     * These constants are StringResource keys resolved against the event context, not display
     * text.
     */
    private static final String ID = "ImportCertificatesAction.ID";
    private static final String MNEMONIC = "ImportCertificatesAction.MNEMONIC";
    private static final String DIALOG_TITLE  = "ImportCertificatesAction.DIALOG_TITLE";
    private static final String ERROR_TITLE = "ImportCertificatesAction.ERROR_TITLE";
    private static final String IMPORT_ERROR_MSG = "ImportCertificatesAction.IMPORT_ERROR_MSG";
    private static final String CERT_IMPORT_ERROR_MSG = "ImportCertificatesAction.CERT_IMPORT_ERROR_MSG";
    private static final String BAD_CERT_ERROR_MSG = "ImportCertificatesAction.BAD_CERT_ERROR_MSG";


    /**
     * The tree panel whose current selection receives the imported chain.
     */
    private final ServerKeyTreePanel panel;


    public ImportCertificatesAction(EventContext context, ServerKeyTreePanel panel) {
        super(context, ID, MNEMONIC);
        Assert.notNull(panel);
        this.panel = panel;
    }


    public void actionPerformed(ActionEvent e) {
        // The target key is captured before the dialog opens, so the chain goes to the key
        // selected when the action fired.
        KeyPanel selected = panel.getSelectedKeyPanel();
        if (selected == null) {
            return;
        }

        // This local hides the panel field for the rest of the method. The single instance is
        // reused on each retry, so the user's entries stay in its fields.
        ImportCertificatesPanel panel = new ImportCertificatesPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, DIALOG_TITLE).toString(), panel, context);
        while (!canceled(dialog)) {
            try {
                CertificateChainImporter[] importers = panel.getCertificateChainImporters();
                KeyPairRecord record = selected.getRecord();
                Certificate[] chain = importCertificateChain(importers, record);
                selected.setCertificates(chain);
                return;
            } catch (Throwable t) {
                showErrorMessage(t);
            }
        }
    }

    /**
     * Relies on setVisible(true) returning only after the user closes the dialog; otherwise
     * isCanceled would be read before any choice was made.
     */
    private boolean canceled(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private Certificate[] importCertificateChain(CertificateChainImporter[] importers, KeyPairRecord record) throws IOException {
        Certificate[] chain = null;
        // The loop stops at the first non-null chain. For example, with a PEM file the first
        // importer succeeds and the keystore importers are never asked.
        for (int i = 0; i < importers.length && chain == null; i++) {
            try {
                chain = importers[i].getCertificateChain();
            } catch (IOException ignore) { }
        }

        if (chain == null) {
            throw new IOException(new StringResource(context, CERT_IMPORT_ERROR_MSG).toString());
        } else if (!record.getPublic().equals(chain[0].getPublicKey())) {
            throw new IOException(new StringResource(context, BAD_CERT_ERROR_MSG).toString());
        }

        return chain;
    }

    private void showErrorMessage(Throwable e) {
        // Falls back to toString() when the throwable has no message, so the notification always
        // has text to show.
        new Notification(context, ERROR_TITLE, IMPORT_ERROR_MSG, 0).show(e.getMessage() != null ? e.getMessage() : e.toString());
    }
}
