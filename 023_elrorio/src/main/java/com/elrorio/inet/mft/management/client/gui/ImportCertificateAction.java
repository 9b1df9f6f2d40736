package com.elrorio.inet.mft.management.client.gui;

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

@SuppressWarnings("serial")
final class ImportCertificateAction extends ContextAction {
    private static final String actionName;
    private static final String actionDescription;
    private static final String dialogTitle;
    private static final String successTitle;
    private static final String successMessage;
    private static final String errorTitle = xorDecode(toXorChars(""));
    private static final String errorHeading;
    private static final String missingRecordMessage;
    private final KeystorePanel keyStore;

    static {
        successMessage = xorDecode(toXorChars(""));
        successTitle = xorDecode(toXorChars(""));
        dialogTitle = xorDecode(toXorChars(""));
        errorHeading = xorDecode(toXorChars(""));
        missingRecordMessage = xorDecode(toXorChars(""));
        actionDescription = xorDecode(toXorChars(""));
        actionName = xorDecode(toXorChars(""));
    }

    public ImportCertificateAction(EventContext context, KeystorePanel keyStore) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyStore);
        this.keyStore = keyStore;
    }

    public void actionPerformed(ActionEvent e) {
        int flag = KeystorePanel.breakFlag;
        KeyImportPanel panel = new KeyImportPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), panel, context);
        while (!this.showDialog(dialog)) {
            String alias = panel.getAlias();
            if (keyStore.containsAlias(alias)) {
                this.notifySuccess(alias);
                if (flag == 0) continue;
            }
            try {
                CertificateRecord certificate = this.readCertificate(panel.getCertificateImporters());
                if (certificate != null) {
                    keyStore.addCertificate(new CertificateDetailPanel(context, alias, certificate));
                    if (flag == 0) return;
                }
                PublicKeyRecord publicKey = this.readPublicKey(panel.getPublicKeyImporters());
                if (publicKey != null) {
                    keyStore.addPublicKey(new PublicKeyNode(context, alias, publicKey));
                    if (flag == 0) return;
                }
                throw new Exception(new StringResource(context, missingRecordMessage).toString());
            } catch (Throwable t) {
                this.notifyError(t);
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private CertificateRecord readCertificate(CertificateImporter[] certificateImporters) {
        int i = 0;
        while (i < certificateImporters.length) {
            try {
                return certificateImporters[i].getCertificate();
            } catch (IOException e) {
                ++i;
                if (KeystorePanel.breakFlag != 0) {
                    return null;
                }
            }
        }
        return null;
    }

    private PublicKeyRecord readPublicKey(PublicKeyImporter[] publicKeyImporters) {
        int i = 0;
        while (i < publicKeyImporters.length) {
            try {
                return publicKeyImporters[i].getPublicKey();
            } catch (IOException e) {
                ++i;
                if (KeystorePanel.breakFlag != 0) {
                    return null;
                }
            }
        }
        return null;
    }

    private void notifySuccess(String alias) {
        new Notification(context, successTitle, successMessage, 0).show(alias);
    }

    private void notifyError(Throwable t) {
        new Notification(context, errorTitle, errorHeading, 0).show(t.getMessage() != null ? t.getMessage() : t.toString());
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value repeating key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
