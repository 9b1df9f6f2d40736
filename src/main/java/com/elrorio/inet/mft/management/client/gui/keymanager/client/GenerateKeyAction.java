/*
 * Runs the client key generation flow: it shows a wizard dialog, generates a key pair with a
 * certificate, writes the requested files and adds the result to the key tree panel. Each pass of
 * the loop reopens the dialog, and the loop ends on cancel or after a successful key pair store. A
 * duplicate alias, a declined overwrite, a failed key pair export or any thrown error sends
 * control back to the dialog. Before each export, the user is asked to confirm overwriting a file
 * that already exists.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.keymanager.GenerateKeysTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.File;
import java.security.cert.Certificate;

import javax.swing.JOptionPane;

final class GenerateKeyAction extends ContextAction {

    private static final String ID = "action.generate_key";
    private static final String MNEMONIC = "action.generate_key_mnemonic";
    private static final String INPUT_ERROR = "title.input_error";
    private static final String ALIAS_EXISTS_MSG = "msg.key_alias_exists";
    private static final String ERROR = "title.error";
    private static final String GENERATING_ERROR_MSG = "msg.key_generation_error";
    private static final String ERROR_MSG = "msg.key_exporting_error";
    private static final String FILE_EXISTS = "title.file_exists";
    private static final String FILE_OVERWRITING_CONFIRM = "msg.file_overwriting_confirmation";

    /**
     * Queried for duplicate aliases and given the new certificate entry once generation succeeds.
     */
    private final ClientKeyTreePanel panel;

    public GenerateKeyAction(EventContext context, ClientKeyTreePanel panel) {
        super(context, ID, MNEMONIC);
        Assert.notNull(panel);
        this.panel = panel;
    }

    /**
     * The dialog is created once, outside the loop, and the same instance is shown on every retry.
     */
    public void actionPerformed(ActionEvent event) {
        GenerateKeyDialog dialog = new GenerateKeyDialog(context);
        while (!canceled(dialog)) {
            // The alias is checked before any key is generated; continue reopens the dialog.
            if (panel.hasAlias(dialog.getAlias())) {
                showAliasErrorMessage(dialog.getAlias());
                continue;
            }
            try {
                // perform() returns the task itself, so the chained call gives access to the
                // generated key pair and certificate.
                GenerateKeysTask task = new GenerateKeysTask(
                        context,
                        dialog.getKeyType(),
                        dialog.getKeyLength(),
                        dialog.getCertificateGenerator()).
                        perform();
                // The chain stored with the key pair holds only the single generated certificate.
                KeyPairRecord record = new KeyPairRecord(
                        task.getKeyPair(),
                        new Certificate[] {task.getCertificate()});
                // Store keys
                KeyPairExporter keyPairExporter = dialog.getKeyPairExporter(record.getCertificates());
                // A declined overwrite or a failed key pair export shows the dialog again. The
                // boolean results of the other store methods are not checked.
                if (!storeKeyPair(record, dialog.getKeyFileName(),keyPairExporter)) {
                    continue;
                }

                // Uses the first certificate and the key pair record's creation date; the same
                // record is later shown in the tree.
                CertificateRecord certificateRecord = new CertificateRecord(record.getCertificates()[0], record.getCreationDate());
                CertificateExporter certificateExporter = dialog.getCertificateExporter();
                if (certificateExporter != null) {
                    storeCertificate(certificateRecord,dialog.getCertificateFileName(),certificateExporter);
                }

                PublicKeyExporter publicKeyExporter = dialog.getPublicKeyExporter(record.getPrivate());
                if (publicKeyExporter != null) {
                    storePublicKey(
                            new PublicKeyRecord(record.getPublic(), record.getCreationDate()),
                            dialog.getPublicKeyFileName(),
                            publicKeyExporter);
                }
                // Reached only after the key pair store succeeded; break ends the retry loop.
                panel.add(new CertificatePanel(context, dialog.getAlias(), certificateRecord));
                break;
            } catch (Throwable e) {
                showGeneratingErrorMessage(e);
            }
        }
    }

    /**
     * Shows the dialog, disposes it, then reports whether the user canceled, reading the flag
     * after dispose.
     */
    private boolean canceled(GenerateKeyDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showAliasErrorMessage(String alias) {
        new Notification(context, INPUT_ERROR, ALIAS_EXISTS_MSG, JOptionPane.OK_OPTION).show(alias);
    }

    private void showGeneratingErrorMessage(Throwable e) {
        new Notification(context, ERROR, GENERATING_ERROR_MSG, JOptionPane.OK_OPTION).show(e.getMessage());
    }

    /**
     * fileName is used only for the existence check; the exporter performs the write. Returns
     * false on a declined overwrite or, after showing the error, on any exception.
     */
    private boolean storeKeyPair(KeyPairRecord record, String fileName, KeyPairExporter exporter) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                if (!confirmRewriting(file.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setKeyPair(record);
            return true;
        } catch (Exception e) {
            showErrorMessage(e);
            return false;
        }
    }

    /**
     * A null exporter counts as success; otherwise it follows the same confirm, write and report
     * pattern as storeKeyPair.
     */
    private boolean storeCertificate(CertificateRecord record, String fileName, CertificateExporter exporter) {
        if (exporter == null) {
            return true;
        }
        try {
            File file = new File(fileName);
            if (file.exists()) {
                if (!confirmRewriting(file.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setCertificate(record);
            return true;
        } catch (Exception e) {
            showErrorMessage(e);
            return false;
        }
    }

    private boolean storePublicKey(PublicKeyRecord record, String fileName, PublicKeyExporter exporter) {
        if (exporter == null) {
            return true;
        }
        try {
            File file = new File(fileName);
            if (file.exists()) {
                if (!confirmRewriting(file.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setPublicKey(record);
            return true;
        } catch (Exception e) {
            showErrorMessage(e);
            return false;
        }
    }

    /**
     * The absolute path is passed as the message parameter, and the user's answer is returned.
     */
    private boolean confirmRewriting(String path) {
        return new Confirmation(context, FILE_EXISTS, FILE_OVERWRITING_CONFIRM).show(path);
    }

    /**
     * Falls back to toString when there is no message, so an exception without a message still
     * shows its class name.
     */
    private void showErrorMessage(Exception e) {
        new Notification(context, ERROR, ERROR_MSG, JOptionPane.OK_OPTION).show(
                (e.getMessage() != null) ? e.getMessage() : e.toString());
    }

}
