/*
 * Exports the selected tree entry to files chosen in an ExportPanel dialog. A certificate entry
 * can write both the certificate and a public key record built from it, while a key entry writes
 * only its key. The dialog is shown again after any failed or declined write, and the loop ends
 * only on cancel or when every requested write succeeds. A null exporter from the panel means that
 * part was not requested and counts as done. Existing files need overwrite confirmation, and
 * exceptions are reported in a notification.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.File;

public class ExportAction extends ContextAction  {

    private static final String ID = "ExportAction.ID";
    private static final String MNEMONIC = "ExportAction.MNEMONIC";

    private static final String DIALOG_TITLE = "ExportAction.DIALOG_TITLE";
    private static final String ERROR_TITLE = "ExportAction.ERROR_TITLE";
    private static final String ERROR_MSG = "ExportAction.ERROR_MSG";
    private static final String FILE_EXISTS_TITLE = "ExportAction.FILE_EXISTS_TITLE";
    private static final String FILE_OVERWRITING_CONFIRM_MSG = "ExportAction.FILE_OVERWRITING_CONFIRM_MSG";

    private final ClientKeyTreePanel manager;

    public ExportAction(EventContext context, ClientKeyTreePanel manager)  {
        super(context, ID, MNEMONIC);
        Assert.notNull(manager);
        this.manager = manager;
    }

    public void actionPerformed(ActionEvent e) {
        KeystorePanel panel = manager.getSelectedPanel();
        if (panel == null) {
            return;
        }
        // The boolean tells the panel whether certificate export choices apply, which is true only
        // for certificate entries.
        ExportPanel contentPanel = new ExportPanel(context, panel instanceof CertificatePanel);
        StandardDialog dialog = new StandardDialog(
            null,
            new StringResource(context, DIALOG_TITLE).toString(),
            contentPanel,
            context
        );
        // Each pass reuses the same dialog and content panel, so the user's previous choices stay
        // when it reappears after a failure.
        while (true) {
            if (canceled(dialog)) {
                break;
            }
            if (panel instanceof CertificatePanel) {
                CertificateRecord certRecord = ((CertificatePanel)panel).getRecord();
                // The exported key record pairs the certificate's public key with the certificate
                // record's creation date.
                PublicKeyRecord record = new PublicKeyRecord(certRecord.getPublicKey(), certRecord.getCreationDate());
                // The && short-circuits: if the certificate step fails or is declined, the key is
                // not attempted. If the key step then fails, the certificate step runs again on
                // the next pass.
                if (storeCertificate(certRecord, contentPanel.getCertificateFileName(), contentPanel.getCertificateExporter()) &&
                        storePublicKey(record, contentPanel.getKeyFileName(), contentPanel.getPublicKeyExporter(panel.getAlias(), null))) {
                    break;
                }
            } else if (storePublicKey(((PublicKeyPanel)panel).getRecord(), contentPanel.getKeyFileName(), contentPanel.getPublicKeyExporter(panel.getAlias(), null))) {
                break;
            }
        }
    }

    /**
     * The dialog is shown, disposed, then queried, and the cancel flag is read after disposal.
     */
    private boolean canceled(StandardDialog dialog)  {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    /**
     * Returns true when skipped or written, and false when the user declines an overwrite or an
     * exception occurs. Either false case sends the loop back to the dialog.
     */
    private boolean storeCertificate(CertificateRecord record, String fileName, CertificateExporter exporter)  {
        if (exporter == null) {
            return true;
        }
        try {
            File file = new File(fileName);
            if (file.exists() && !confirmRewriting(file.getAbsolutePath())) {
                return false;
            }
            exporter.setCertificate(record);
            return true;
        } catch (Exception e0) {
            showErrorMessage(e0);
        }
        return false;
    }

    /**
     * Same contract as storeCertificate, applied to the public key exporter.
     */
    private boolean storePublicKey(PublicKeyRecord record, String fileName, PublicKeyExporter exporter)  {
        if (exporter == null) {
            return true;
        }
        try {
            File file = new File(fileName);
            if (file.exists() && !confirmRewriting(file.getAbsolutePath())) {
                return false;
            }
            exporter.setPublicKey(record);
            return true;
        } catch (Exception e) {
            showErrorMessage(e);
        }
        return false;
    }

    private boolean confirmRewriting(String fileName) {
        return new Confirmation(context, FILE_EXISTS_TITLE, FILE_OVERWRITING_CONFIRM_MSG).show(fileName);
    }

    /**
     * Falls back to the exception's toString when it has no message, so the notification is never
     * given a null detail.
     */
    private void showErrorMessage(Exception exception) {
        new Notification(context, ERROR_TITLE, ERROR_MSG, 0).show(exception.getMessage() != null ? exception.getMessage() : exception.toString());
    }
}
