/*
 * Imports an existing key pair and its certificate chain from files into the server key tree.
 * actionPerformed reopens one ImportPanel dialog until the user cancels or the import succeeds.
 * The key pair comes from the first importer that succeeds. The chain comes from the first chain
 * importer that succeeds, or, if none does and the user agrees, from a newly generated single
 * certificate. The chain is accepted only when its first certificate holds the imported public
 * key; every failure is reported and the dialog reopens.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.mft.management.client.gui.keymanager.GenerateCertificatePanel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateChainImporter;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.security.cert.Certificate;

final class ImportAction extends ContextAction {

   // -- Attribute Keys ----------------------------------------------------

    private final static String ID                   = "ImportAction.ID";
    private final static String MNEMONIC             = "ImportAction.MNEMONIC";

   // -- Message Keys ------------------------------------------------------

    private final static String DIALOG_TITLE         = "ImportAction.DIALOG_TITLE";
    private final static String INPUT_ERROR_TITLE    = "ImportAction.INPUT_ERROR_TITLE";
    private final static String ALIAS_EXISTS_MSG     = "ImportAction.ALIAS_EXISTS_MSG";
    private final static String ERROR_TITLE          = "ImportAction.ERROR_TITLE";
    private final static String IMPORT_ERROR_MSG     = "ImportAction.IMPORT_ERROR_MSG";
    private final static String KEY_IMPORT_ERROR_MSG = "ImportAction.KEY_IMPORT_ERROR_MSG";
    private final static String CERT_IMPORT_ERROR_MSG = "ImportAction.CERT_IMPORT_ERROR_MSG";
    private final static String BAD_CERT_ERROR_MSG   = "ImportAction.BAD_CERT_ERROR_MSG";
    private final static String WARNING_TITLE        = "ImportAction.WARNING_TITLE";
    private final static String GENERATE_CERT_MSG    = "ImportAction.GENERATE_CERT_MSG";
    private final static String CERT_DIALOG_TITLE    = "ImportAction.CERT_DIALOG_TITLE";

   // -- Fields ------------------------------------------------------------

    private final ServerKeyTreePanel panel;

   // -- Creation ----------------------------------------------------------

    public ImportAction(EventContext context, ServerKeyTreePanel panel) {
        super(context, ID, MNEMONIC);
        Assert.notNull(panel);
        this.panel = panel;
    }

   // -- ActionListener implementation -------------------------------------

    public void actionPerformed(ActionEvent event) {
        // This local panel shadows the field; this.panel below always means the key tree.
        ImportPanel panel = new ImportPanel(this.context);
        StandardDialog dialog =
        new StandardDialog(
            null,
            new StringResource(this.context, DIALOG_TITLE).toString(),
            panel,
            this.context
        );
        // The same dialog is shown again after each error, keeping the user's input.
        while (!canceled(dialog)) {
            String alias = panel.getAlias();
            if (this.panel.hasAlias(alias)) {
                showErrorMessage(alias);
                continue;
            }
            try {
                // The key pair is imported before the chain because creating a certificate and
                // checking the key match both need it.
                KeyPairRecord record = importKeyPair(panel.getKeypairImporters());
                record.setCertificates(importCertificateChain(panel.getCertificateChainImporters(), record));
                this.panel.add(new KeyPanel(this.context, alias, record));
                break;
            }
            catch (Throwable e) {
                showErrorMessage(e);
            }
        }
    }

   // -- Locals ------------------------------------------------------------

    private boolean canceled(StandardDialog dialog) {
        // Reads isCanceled after dispose, relying on setVisible(true) returning only once the user
        // has closed the dialog.
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    /**
     * Tries the importers in order and returns the first key pair read, discarding each importer's
     * exception. An empty array, or every importer failing, gives one IOException with a localized
     * message.
     */
    private KeyPairRecord importKeyPair(KeyPairImporter[] importers) throws IOException {
        for (int i = 0; i < importers.length; i++) {
            try {
                return importers[i].getKeyPair();
            }
            catch (Exception e) {}
        }
        throw new IOException(
            new StringResource(this.context, KEY_IMPORT_ERROR_MSG).toString()
        );
    }

    private Certificate[] importCertificateChain(CertificateChainImporter[] importers, KeyPairRecord record)
    throws IOException {
        Certificate [] certificates = null;
        // Stops at the first non-null chain. Only IOException is caught, so other exceptions from
        // an importer leave this method at once.
        for (int i = 0; i < importers.length && certificates == null; i++) {
            try {
                certificates = importers[i].getCertificateChain();
            }
            catch (IOException e) {}
        }
        // The user is asked about generating a certificate only when no importer produced a chain;
        // declining leads to the IOException below.
        if (certificates == null && confirmCertificateGeneration()) {
            certificates = generateCertificate(record);
        }
        if (certificates == null) {
            throw new IOException(
                new StringResource(this.context, CERT_IMPORT_ERROR_MSG).toString()
            );
        }
        // The first certificate in the chain must carry the imported public key; a mismatch
        // rejects the whole import.
        if (!record.getPublic().equals(certificates[0].getPublicKey())) {
            throw new IOException(
                new StringResource(this.context, BAD_CERT_ERROR_MSG).toString()
            );
        }
        return certificates;
    }

   // -- Locals ------------------------------------------------------------

    private void showErrorMessage(String alias) {
        new Notification(
            this.context,
            INPUT_ERROR_TITLE,
            ALIAS_EXISTS_MSG,
            0
        ).show(alias);
    }

    private void showErrorMessage(Throwable e) {
        // When an exception has no message, its toString is shown instead, so the notification
        // still names the exception type.
        new Notification(
            this.context,
            ERROR_TITLE,
            IMPORT_ERROR_MSG,
            0
        ).show(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    private boolean confirmCertificateGeneration() {
        return new Confirmation(
            this.context,
            WARNING_TITLE,
            GENERATE_CERT_MSG
        ).show();
    }

    /**
     * Returns null when the dialog is canceled or creating the certificate fails;
     * importCertificateChain then reports CERT_IMPORT_ERROR_MSG.
     */
    private Certificate[] generateCertificate(KeyPairRecord record) {
        GenerateCertificatePanel panel = new GenerateCertificatePanel(this.context);
        StandardDialog dialog =
        new StandardDialog(
            null,
            new StringResource(this.context, CERT_DIALOG_TITLE).toString(),
            panel,
            this.context
        );
        dialog.setVisible(true);
        dialog.dispose();
        if (dialog.isCanceled()) {
            return null;
        }
        CertificateGenerator generator = new BCCertificateGenerator(panel);
        try {
            // The result is a chain of one certificate made for the imported key pair, so the
            // public key check in importCertificateChain holds for it.
            return new Certificate[] { generator.getCertificate(record.getKeyPair()) };
        }
        catch (Exception e) {
            return null;
        }
    }
}
