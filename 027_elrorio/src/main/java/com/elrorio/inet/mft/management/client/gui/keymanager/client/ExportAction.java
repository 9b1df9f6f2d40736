package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.Registry;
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

public class ExportAction extends ContextAction {
    private static final String actionName = decodeString(decodeChars(""));
    private static final String actionDescription = decodeString(decodeChars(""));
    private static final String dialogTitle = decodeString(decodeChars(""));
    private static final String errorTitle = decodeString(decodeChars(""));
    private static final String errorMessage = decodeString(decodeChars(""));
    private static final String overwriteTitle = decodeString(decodeChars(""));
    private static final String overwriteMessage = decodeString(decodeChars(""));

    private final ApplicationState keyManager;

    public ExportAction(EventContext context1, ApplicationState keyManager1) {
        super(context1, actionName, actionDescription);
        keyManager = keyManager1;
        Assert.notNull(keyManager);
    }

    public void actionPerformed(ActionEvent e) {
        KeyTreeItem selectedItem = keyManager.getSelectedItem();
        if (null == selectedItem) {
            return;
        }

        KeyExportPanel2 exportPanel = new KeyExportPanel2(context, selectedItem instanceof CertificateItem);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(),
                                                   new StringResource(context, dialogTitle).toString(),
                                                   exportPanel,
                                                   context
        );
        // Shows the dialog again until the export succeeds or the user cancels
        while (!showDialog(dialog)) {
            if (selectedItem instanceof CertificateItem) {
                CertificateRecord certificateRecord = ((CertificateItem) selectedItem).getCertificateRecord();
                PublicKeyRecord publicKeyRecord = new PublicKeyRecord(certificateRecord.getPublicKey(),
                                                                      certificateRecord.getCreationDate()
                );
                if (exportCertificate(certificateRecord,
                                      exportPanel.getCertificatePath(),
                                      exportPanel.getCertificateExporter()
                                     ) && exportPublicKey(publicKeyRecord,
                                                          exportPanel.getPublicKeyPath(),
                                                          exportPanel.getPublicKeyExporter(selectedItem.getAlias(), null)
                                     )) {
                    break;
                }
            }
            else if (exportPublicKey(((PublicKeyItem) selectedItem).getPublicKeyRecord(),
                                     exportPanel.getPublicKeyPath(),
                                     exportPanel.getPublicKeyExporter(selectedItem.getAlias(), null)
            )) {
                break;
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean exportCertificate(CertificateRecord certificate, String path, CertificateExporter exporter) {
        if (null == exporter) {
            return true;
        }

        try {
            File file = new File(path);
            if (file.exists() && !confirmOverwrite(file.getAbsolutePath())) {
                return false;
            }
            exporter.setCertificate(certificate);
            return true;
        }
        catch (Exception e) {
            showError(e);
        }
        return false;
    }

    private boolean exportPublicKey(PublicKeyRecord publicKey, String path, PublicKeyExporter exporter) {
        if (null == exporter) {
            return true;
        }

        try {
            File file = new File(path);
            if (file.exists() && !confirmOverwrite(file.getAbsolutePath())) {
                return false;
            }
            exporter.setPublicKey(publicKey);
            return true;
        }
        catch (Exception e) {
            showError(e);
        }
        return false;
    }

    private boolean confirmOverwrite(String name) {
        return new Confirmation(context, overwriteTitle, overwriteMessage).show(name);
    }

    private void showError(Exception error) {
        Notification notification = new Notification(context, errorTitle, errorMessage, 0);
        String message = error.getMessage() != null ? error.getMessage() : error.toString();
        notification.show(message);
    }

    // First step of decoding an obfuscated string constant
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 62;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        int size = chars.length;
        for (int i = 0; size > i; i++) {
            switch (i % 5) {
                default:
                    chars[i] ^= 62;
                    break;
                case 0:
                    chars[i] ^= 79;
                    break;
                case 2:
                    chars[i] ^= 31;
                    break;
                case 3:
                    chars[i] ^= 23;
                    break;
                case 1:
                    chars[i] ^= 2;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
