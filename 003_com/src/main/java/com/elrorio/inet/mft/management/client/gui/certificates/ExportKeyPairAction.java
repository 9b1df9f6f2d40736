package com.elrorio.inet.mft.management.client.gui.certificates;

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

public class ExportKeyPairAction extends ContextAction {

    private final ExportKeyPairPanel keyStoreController;

    private static final String confirmMessage = decode(decodeChars(""));
    private static final String dialogTitle = decode(decodeChars(""));
    private static final String errorMessage = decode(decodeChars(""));
    private static final String confirmTitle = decode(decodeChars(""));
    private static final String actionDescription = decode(decodeChars(""));
    private static final String actionName = decode(decodeChars(""));
    private static final String errorTitle = decode(decodeChars(""));

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, z = chars.length; i < z; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 0x47;
                    break;
                case 1:
                    mask = 0x64;
                    break;
                case 2:
                    mask = 0x6C;
                    break;
                case 3:
                    mask = 0x3B;
                    break;
                default:
                    mask = 0x2A;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ExportKeyPairAction(EventContext context, ExportKeyPairPanel keyStoreController) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyStoreController);
        this.keyStoreController = keyStoreController;
    }

    public void actionPerformed(ActionEvent e) {
        boolean debug = ExportKeyPairPanel.breakLoops;
        CertificatePanel selectedEntry = keyStoreController.getSelectedEntry();
        if (selectedEntry == null) {
            return;
        }
        ExportOptionsPanel exportOptionsPanel = new ExportOptionsPanel(context, true);
        StandardDialog exportOptionsDialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), exportOptionsPanel, context);
        while (!showDialog(exportOptionsDialog)) {
            KeyPairRecord keyPairRecord = selectedEntry.getKeyPairRecord();
            CertificateRecord certificate = new CertificateRecord(keyPairRecord.getCertificates()[0], keyPairRecord.getCreationDate());
            PublicKeyRecord publicKey = new PublicKeyRecord(keyPairRecord.getCertificates()[0].getPublicKey(), keyPairRecord.getCreationDate());

            if (exportCertificate(certificate, exportOptionsPanel.getCertificatePath(), exportOptionsPanel.createCertificateExporter()) &&
                    exportPublicKey(publicKey, exportOptionsPanel.getKeyPath(), exportOptionsPanel.createKeyExporter(selectedEntry.getAlias(), selectedEntry.getKeyPairRecord().getPrivate()))) {
                return;
            } else if(debug) {
                return;
            }
        }
    }

    private boolean showDialog(StandardDialog exportOptionsDialog) {
        exportOptionsDialog.setVisible(true);
        exportOptionsDialog.dispose();
        return exportOptionsDialog.isCanceled();
    }

    private boolean exportCertificate(CertificateRecord certificate, String certificatePath, CertificateExporter certificateExporter) {
        if (certificateExporter == null) {
            return true;
        }
        try {
            File certFile = new File(certificatePath);
            if (certFile.exists() && !confirmOverwrite(certFile.getAbsolutePath())) {
                return false;
            }
            certificateExporter.setCertificate(certificate);
            return true;
        } catch (Exception e) {
            showError(e);
            return false;
        }
    }

    private boolean exportPublicKey(PublicKeyRecord publicKey, String publicKeyPath, PublicKeyExporter publicKeyExporter) {
        if (publicKeyExporter == null) {
            return true;
        }
        try {
            File publicKeyFile = new File(publicKeyPath);
            if (publicKeyFile.exists() && !confirmOverwrite(publicKeyFile.getAbsolutePath())) {
                return false;
            }
            publicKeyExporter.setPublicKey(publicKey);
            return true;
        } catch (Exception e) {
            showError(e);
            return false;
        }
    }

    private boolean confirmOverwrite(String certFile) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(certFile);
    }

    private void showError(Exception e) {
        new Notification(context, errorTitle, errorMessage, 0).show(e.getMessage() != null ? e.getMessage() : e.toString());
    }

} // ExportKeyPairAction
