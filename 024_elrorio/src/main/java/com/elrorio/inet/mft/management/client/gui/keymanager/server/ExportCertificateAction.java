package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.filetransfer.Registry;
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

public class ExportCertificateAction extends ContextAction {

    private static final String actionName = decodeString(toXorChars(""));
    private static final String actionDescription = decodeString(toXorChars(""));
    private static final String overwriteTitle = decodeString(toXorChars(""));
    private static final String overwriteMessage = decodeString(toXorChars(""));
    private static final String dialogTitle = decodeString(toXorChars(""));
    private static final String errorTitle = decodeString(toXorChars(""));
    private static final String errorMessageTitle = decodeString(toXorChars(""));

    private final KeyPairManagerPanel keyPairTree;

    public ExportCertificateAction(EventContext context, KeyPairManagerPanel keyPairTree) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyPairTree);

        this.keyPairTree = keyPairTree;
    }

    public void actionPerformed(ActionEvent e) {
        final boolean skipLoops = KeyPairManagerPanel.skipLoops;
        KeyPairDetailsTab selected = keyPairTree.getSelectedRecord();
        if (selected == null) {
            return;
        }

        KeyExportPanel exportFormPanel = new KeyExportPanel(context, true);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(),
                new StringResource(context, dialogTitle).toString(), exportFormPanel, context);

        while (! waitForDialog(dialog)) {
            KeyPairRecord record = selected.getKeyPairRecord();
            CertificateRecord certificateRecord =
                    new CertificateRecord(record.getCertificates()[0], record.getCreationDate());

            PublicKeyRecord publicKeyRecord =
                    new PublicKeyRecord(record.getCertificates()[0].getPublicKey(), record.getCreationDate());

            if (exportCertificate(certificateRecord, exportFormPanel.getCertificatePath(), exportFormPanel.createCertificateExporter())
                    && exportPublicKey(publicKeyRecord, exportFormPanel.getPublicKeyPath(),
                exportFormPanel.createPublicKeyExporter(selected.getAlias(), selected.getKeyPairRecord().getPrivate())) || skipLoops) {
                break;
            }
        }
    }

    private boolean waitForDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean exportCertificate(CertificateRecord certificateRecord, String exportFolder, CertificateExporter exporter) {
        if (exporter == null) {
            return true;
        }
        try {
            File certificateFile = new File(exportFolder);
            if (certificateFile.exists()) {
                if (! confirmOverwrite(certificateFile.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setCertificate(certificateRecord);
            return true;
        } catch (Exception ex) {
            showError(ex);
            return false;
        }
    }

    private boolean exportPublicKey(PublicKeyRecord publicKeyRecord, String exportFolder, PublicKeyExporter exporter) {
        if (exporter == null) {
            return true;
        }
        try {
            File publicKeyFile = new File(exportFolder);
            if (publicKeyFile.exists()) {
                if (! confirmOverwrite(publicKeyFile.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setPublicKey(publicKeyRecord);
            return true;
        } catch (Exception ex) {
            showError(ex);
            return false;
        }
    }

    private boolean confirmOverwrite(String fileName) {
        Confirmation confirmation = new Confirmation(context, overwriteTitle, overwriteMessage);
        return confirmation.show(fileName);
    }

    private void showError(Exception ex) {
        Notification er = new Notification(context, errorTitle, errorMessageTitle, 0);
        er.show(ex.getMessage() != null ? ex.getMessage() : ex.toString());
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String str) {
        final char[] src = str.toCharArray();
        if (src.length < 2) src[0] ^= 90;
        return src;
    }

    // Second step of decoding an obfuscated string constant.
    private static String decodeString(char[] src) {
        int len;
        for (int i = 0, src_length = src.length; i < (len = src_length); i++) {
            src[i] ^= i % 5 == 0 ? 99 :
                        i % 5 == 1 ? 105 :
                        i % 5 == 2 ? 18 :
                        i % 5 == 3 ? 6 : 90;
        }
        return new String(src).intern();
    }
}
