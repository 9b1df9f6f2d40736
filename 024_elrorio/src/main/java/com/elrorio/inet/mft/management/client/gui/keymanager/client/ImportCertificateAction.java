package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.transfer.Registry;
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

final class ImportCertificateAction extends ContextAction {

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
    private static final String errorMessage = decodeString(
        toCharArrayXor(
            ""));
    private static final String noImportMessage = decodeString(
        toCharArrayXor(
            ""));
    private static final String successTitle = decodeString(
        toCharArrayXor(
            ""));
    private static final String successMessage = decodeString(
        toCharArrayXor(
            ""));

    private final KeyManagerSettings keyManager;

    public ImportCertificateAction(EventContext context, KeyManagerSettings keyManager) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyManager);
        this.keyManager = keyManager;
    }

    public void actionPerformed(ActionEvent ae) {
        boolean isOuterDoNotBreak = KeyManagerSettings.loopBreak;
        KeyImportPanel importPanel = new KeyImportPanel(context);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, dialogTitle).toString(), importPanel, context);
        for (; ; ) {
            if (showDialog(dialog)) {
                return;
            }
            String alias = importPanel.getKeyName();
            if (keyManager.hasEntry(alias)) {
                showSuccess(alias);
                if (!isOuterDoNotBreak) {
                    continue;
                }
            }
            try {
                CertificateRecord certificateRecord = importCertificate(importPanel.createCertificateImporters());
                if (certificateRecord != null) {
                    keyManager.addCertificate(new CertificateRecordTab(context, alias, certificateRecord));
                    if (!isOuterDoNotBreak) {
                        return;
                    }
                }
                PublicKeyRecord publicKeyRecord = importPublicKey(importPanel.createPublicKeyImporters());
                if (publicKeyRecord != null) {
                    keyManager.addPublicKey(new PublicKeyRecordTab(context, alias, publicKeyRecord));
                    if (!isOuterDoNotBreak) {
                        return;
                    }
                }
                throw new Exception(new StringResource(context, noImportMessage).toString());
            } catch (Throwable w) {
                 showError(w);
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private CertificateRecord importCertificate(CertificateImporter[] importers) {
        for (int i = 0, n = importers.length; i < n; ++i) {
            try {
                return importers[i].getCertificate();
            } catch (IOException e) {
                if (KeyManagerSettings.loopBreak) {
                    break;
                }
            }
        }
        return null;
    }

    private PublicKeyRecord importPublicKey(PublicKeyImporter[] importers) {
        for (int i = 0, n = importers.length; i < n; ++i) {
            try {
                return importers[i].getPublicKey();
            } catch (IOException e) {
                if (KeyManagerSettings.loopBreak) {
                    break;
                }
            }
        }
        return null;
    }

    private void showSuccess(String alias) {
        new Notification(context, successTitle, successMessage, 0).show(alias);
    }

    private void showError(Throwable t) {
        new Notification(context, errorTitle, errorMessage, 0).show((t.getMessage() != null) ? t.getMessage() : t.toString());
    }

    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6B;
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
                    mask = 98;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 107;
            }
            data_[cnt_] = (char)(c^mask);
        }
        return new String(data_).intern();
    }

}
