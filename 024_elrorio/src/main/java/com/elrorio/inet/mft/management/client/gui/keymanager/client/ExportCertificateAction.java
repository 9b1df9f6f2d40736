package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.keymanager.server.KeyExportPanel;
import com.elrorio.inet.transfer.Registry;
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

public class ExportCertificateAction extends ContextAction {

    private static final String actionName = decodeString(
        toCharArrayXor(
            ""));
    private static final String actionDescription = decodeString(
        toCharArrayXor(
            ""));
    private static final String dialogTitle = decodeString(
        toCharArrayXor(
            ""));
    private static final String errorTitle = decodeString(
        toCharArrayXor(
            ""));
    private static final String errorHint = decodeString(
        toCharArrayXor(
            ""));
    private static final String overwriteTitle = decodeString(
        toCharArrayXor(
            ""));
    private static final String overwriteMessage = decodeString(
        toCharArrayXor(
            ""));

    private final KeyManagerSettings keyManager;

    public ExportCertificateAction(EventContext context, KeyManagerSettings keyManager) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyManager);
        this.keyManager = keyManager;
    }

    public void actionPerformed(ActionEvent ae) {
        boolean isOuterDoNotBreak = KeyManagerSettings.loopBreak;
        DialogHelper entry = keyManager.getSelectedEntry();
        if (entry == null) {
            return;
        }
        KeyExportPanel exportPanel = new KeyExportPanel(context, entry instanceof CertificateRecordTab);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, dialogTitle).toString(), exportPanel, context);
        for (; ; ) {
            if (showDialog(dialog)) {
                return;
            }
            if (entry instanceof CertificateRecordTab) {
                CertificateRecord certificateRecord = ((CertificateRecordTab)entry).getRecord();
                PublicKeyRecord publicKeyRecord = new PublicKeyRecord(certificateRecord.getPublicKey(), certificateRecord.getCreationDate());
                if (exportCertificate(certificateRecord, exportPanel.getCertificatePath(), exportPanel.createCertificateExporter()) &&
                    exportPublicKey(publicKeyRecord, exportPanel.getPublicKeyPath(), exportPanel.createPublicKeyExporter(entry.getAlias(), null))) {
                    return;
                }
                if (!isOuterDoNotBreak) {
                    continue;
                }
            }
            if (exportPublicKey(((PublicKeyRecordTab)entry).getKey(), exportPanel.getPublicKeyPath(), exportPanel.createPublicKeyExporter(entry.getAlias(), null)) ||
                isOuterDoNotBreak) {
                return;
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean exportCertificate(CertificateRecord certificateRecord, String fileName, CertificateExporter certificateExporter) {
        if (certificateExporter == null) {
            return true;
        }
        try {
            File exportFile = new File(fileName);
            if (exportFile.exists()) {
                if (!confirmOverwrite(exportFile.getAbsolutePath())) {
                    return false;
                }
            }
            certificateExporter.setCertificate(certificateRecord);
            return true;
        } catch (Exception e) {
             showError(e);
            return false;
        }
    }

    private boolean exportPublicKey(PublicKeyRecord publicKeyRecord, String fileName, PublicKeyExporter publicKeyExporter) {
        if (publicKeyExporter == null) {
            return true;
        }
        try {
            File exportFile = new File(fileName);
            if (exportFile.exists()) {
                if (!confirmOverwrite(exportFile.getAbsolutePath())) {
                    return false;
                }
            }
            publicKeyExporter.setPublicKey(publicKeyRecord);
            return true;
        } catch (Exception e) {
            showError(e);
            return false;
        }
    }

    private boolean confirmOverwrite(String fileName) {
        return new Confirmation(context, overwriteTitle, overwriteMessage).show(fileName);
    }

    private void showError(Exception e) {
        new Notification(context, errorTitle, errorHint, 0).show((e.getMessage() != null) ? e.getMessage() : e.toString());
    }

    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4D;
        }
        return chars;
    }

    // Removes the repeating XOR mask from an encoded string constant.
    private static String decodeString(char[] data) {
        char data_[] = data;
        for(int cnt_ = 0, len_ = data_.length; cnt_ < len_; cnt_++) {
            char c = data_[cnt_];
            int mask = 0;
            switch(cnt_ % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 46;
                    break;
                default:
                    mask = 77;
            }
            data_[cnt_] = (char)(c^mask);
        }
        return new String(data_).intern();
    }

}
