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

final class CertificateImportAction extends ContextAction {

    private static final String name = decode(decodeChars(""));
    private static final String dialogTitle = decode(decodeChars(""));
    private static final String noImportMessage = decode(decodeChars(""));
    private static final String errorMessage = decode(decodeChars(""));
    private static final String description = decode(decodeChars(""));
    private static final String successTitle = decode(decodeChars(""));
    private static final String successMessage = decode(decodeChars(""));
    private static final String errorTitle = decode(decodeChars(""));
    private final EventFlags keyStore;

    public CertificateImportAction(EventContext context, EventFlags keyStore) {
        super(context, name, description);
        Assert.notNull(keyStore);
        this.keyStore = keyStore;
    }

    public void actionPerformed(ActionEvent event) {
boolean _flag = EventFlags.flag;
        
CertificateImportPanel panel = new CertificateImportPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), panel, context);

        while (!isDialogCancelled(dialog)) {

            String keyPath = panel.getKeyPath();
            if (keyStore.containsEntry(keyPath)) {
                notifySuccess(keyPath);
if(!_flag)continue;
            }

            try {
                CertificateRecord certificateRecord = readCertificate(panel.getCertificateImporters());
                if (certificateRecord != null) {
                    keyStore.addEntry(new CertificateInfoPanel(context, keyPath, certificateRecord));
if(!_flag)return;
                }

                PublicKeyRecord publicKeyRecord = readPublicKey(panel.getPublicKeyImporters());
                if (publicKeyRecord != null) {
                    keyStore.addEntry(new PublicKeyPanel(context, keyPath, publicKeyRecord));
if(!_flag)return;
                }

                throw new Exception(new StringResource(context, noImportMessage).toString());

            } catch (Throwable e) {
                notifyError(e);
            }
        }
    }

    private boolean isDialogCancelled(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private CertificateRecord readCertificate(CertificateImporter[] importers) {
boolean _flag = EventFlags.flag;
        
for (int i = 0; i < importers.length; i++) {
            try {
                return importers[i].getCertificate();
            } catch (IOException ignore) {
            }
if(_flag)return null;
        }
        return null;
    }

    private PublicKeyRecord readPublicKey(PublicKeyImporter[] importers) {
boolean _flag = EventFlags.flag;
        
for (int i = 0; i < importers.length; i++) {
            try {
                return importers[i].getPublicKey();
            } catch (IOException ignore) {
            }
if(_flag)return null;
        }
        return null;
    }

    private void notifySuccess(String keyPath) {
        new Notification(context, successTitle, successMessage, 0).show(keyPath);
    }

    private void notifyError(Throwable e) {
        new Notification(context, errorTitle, errorMessage, 0).show(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    // XOR-decodes an obfuscated string literal
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            char value = chars[i];
            switch (i % 5) {
                default:
                    value = (char) (value ^ 0x6e);
                    break;
                case 1:
                    value = (char) (value ^ 0x22);
                    break;
                case 2:
                    value = (char) (value ^ 0x3f);
                    break;
                case 3:
                    value = (char) (value ^ 0x1b);
                    break;
                case 0:
                    value = (char) (value ^ 0x17);
                    break;
            }
            chars[i] = value;
        }
        return new String(chars).intern();
    }
}
