/*
 * Exports the certificate and public key of the server key selected in a ServerKeyTreePanel to
 * files chosen in an ExportPanel dialog. The dialog is shown in a loop. Each pass rebuilds records
 * from the key's first certificate and creation date, writes the certificate and then the public
 * key, and stops once both steps succeed or the user cancels. A declined overwrite or an export
 * error sends the user back to the same dialog.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

public class ExportAction extends ContextAction {

    private static final String ID = "ExportAction.ID";
    private static final String MNEMONIC = "ExportAction.MNEMONIC";

    private static final String DIALOG_TITLE = "ExportAction.DIALOG_TITLE";
    private static final String ERROR_TITLE = "ExportAction.ERROR_TITLE";
    private static final String ERROR_MSG = "ExportAction.ERROR_MSG";
    private static final String FILE_EXISTS_TITLE = "ExportAction.FILE_EXISTS_TITLE";
    private static final String FILE_OVERWRITING_CONFIRM_MSG =
            "ExportAction.FILE_OVERWRITING_CONFIRM_MSG";
    private final ServerKeyTreePanel panel;

    public ExportAction(EventContext context, ServerKeyTreePanel panel) {
        super(context, ID, MNEMONIC);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        KeyPanel selected = panel.getSelectedKeyPanel();
        if (selected == null) {
            return;
        }
        ExportPanel exportPanel = new ExportPanel(context, true);
        StandardDialog dialog = new StandardDialog(null,
                new StringResource(context, DIALOG_TITLE).toString(), exportPanel, context);
        while (!canceled(dialog)) {
            // Records are rebuilt on every pass from the first entry of the key's certificate
            // chain, paired with the key's creation date.
            KeyPairRecord record = selected.getRecord();
            CertificateRecord certificateRecord = new CertificateRecord(record
                    .getCertificates()[0], record.getCreationDate());
            PublicKeyRecord publicKeyRecord = new PublicKeyRecord(record
                    .getCertificates()[0].getPublicKey(), record.getCreationDate());
            // The && short-circuits, so the public key is written only after the certificate step
            // succeeds; if the key step fails, the next pass repeats the certificate step as well.
            if (storeCertificate(certificateRecord, exportPanel.getCertificateFileName(), exportPanel.getCertificateExporter())
                    && storePublicKey(publicKeyRecord, exportPanel.getKeyFileName(), exportPanel.getPublicKeyExporter(selected.getAlias(), selected.getRecord().getPrivate()))) {
                break;
            }
        }
    }

    /**
     * Disposes the dialog after each showing and reads the cancel flag afterwards; the same dialog
     * and panel objects are reused on the next pass.
     */
    private boolean canceled(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean storeCertificate(CertificateRecord record,
                                     String certificateFileName, CertificateExporter exporter) {
        // A null exporter skips this step and counts as success, so the loop can finish with only
        // the other file written.
        if (exporter == null) {
            return true;
        }
        try {
            File certificateFile = new File(certificateFileName);
            if (certificateFile.exists()) {
                // Declining to overwrite returns false, which reopens the dialog rather than
                // ending the action.
                if (!confirmRewriting(certificateFile.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setCertificate(record);
            return true;
        } catch (Exception e) {
            showErrorMessage(e);
        }
        return false;
    }

    private boolean storePublicKey(PublicKeyRecord record,
                                   String keyFileName, PublicKeyExporter exporter) {
        // Same rules as storeCertificate: a null exporter is success, while a declined overwrite
        // or an error gives false.
        if (exporter == null) {
            return true;
        }
        try {
            File keyFile = new File(keyFileName);
            if (keyFile.exists()) {
                if (!confirmRewriting(keyFile.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setPublicKey(record);
            return true;
        } catch (Exception e) {
            showErrorMessage(e);
        }
        return false;
    }

    private boolean confirmRewriting(String file) {
        return new Confirmation(context, FILE_EXISTS_TITLE,
                FILE_OVERWRITING_CONFIRM_MSG).show(file);
    }

    private void showErrorMessage(Exception e) {
        new Notification(context, ERROR_TITLE, ERROR_MSG,
                JOptionPane.ERROR_MESSAGE).show(e.getMessage() != null ? e
                .getMessage() : e.toString());
    }
}
