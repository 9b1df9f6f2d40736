package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.keymanager.server.KeyExportPanel;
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

public class KeyExportAction extends ContextAction {

    private static final String name;
    private static final String description = decode(toCharArray(""));
    private static final String dialogTitle;
    private static final String errorTitle;
    private static final String errorMessage;
    private static final String overwriteTitle = decode(toCharArray(""));
    private static final String overwriteMessage = decode(toCharArray(""));

    private final KeystorePanel panel;

    static {
        errorTitle = decode(toCharArray(""));
        errorMessage = decode(toCharArray(""));
        name = decode(toCharArray(""));
        dialogTitle = decode(toCharArray(""));
    }

    public KeyExportAction(EventContext context, KeystorePanel panel) {
        super(context, name, description);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int breakFlag = KeystorePanel.breakFlag;

        Labeled node = panel.getSelectedEntry();

        if (node == null) {
            return;
        }

        KeyExportPanel keyExportPanel = new KeyExportPanel(context, node instanceof CertificateDetailPanel);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), keyExportPanel, context);
        while (!showAndCheckCanceled(dialog)) {
            if (node instanceof CertificateDetailPanel) {
                CertificateRecord certificate = ((CertificateDetailPanel) node).getCertificateRecord();
                PublicKeyRecord publicKey = new PublicKeyRecord(certificate.getPublicKey(), certificate.getCreationDate());
                if (exportCertificate(certificate, keyExportPanel.getCertificatePath(), keyExportPanel.createCertificateExporter())
                        && exportPublicKey(publicKey, keyExportPanel.getPublicKeyPath(), keyExportPanel.createPublicKeyExporter(node.getLabel(), null))) {
                    return;
                }
                if (breakFlag == 0) {
                    continue;
                }
            }
            if (exportPublicKey(((PublicKeyNode) node).getRecord(), keyExportPanel.getPublicKeyPath(), keyExportPanel.createPublicKeyExporter(node.getLabel(), null))
                    || breakFlag != 0) {
                return;
            }
        }
    }

    private boolean showAndCheckCanceled(StandardDialog d) {
        d.setVisible(true);
        d.dispose();
        return d.isCanceled();
    }

    private boolean exportCertificate(CertificateRecord certificate, String filePath, CertificateExporter certExporter) {
        if (certExporter == null) {
            return true;
        }
        try {
            File file = new File(filePath);
            if (file.exists() && !confirmOverwrite(file.getAbsolutePath())) {
                return false;
            }
            certExporter.setCertificate(certificate);
            return true;
        } catch (Exception exception) {
            this.showError(exception);
            return false;
        }
    }

    private boolean exportPublicKey(PublicKeyRecord publicKey, String filePath, PublicKeyExporter keyExporter) {
        if (keyExporter == null) {
            return true;
        }
        try {
            File file = new File(filePath);
            if (file.exists() && !confirmOverwrite(file.getAbsolutePath())) {
                return false;
            }
            keyExporter.setPublicKey(publicKey);
            return true;
        } catch (Exception exception) {
            this.showError(exception);
            return false;
        }
    }

    private boolean confirmOverwrite(String filePath) {
        return new Confirmation(context, overwriteTitle, overwriteMessage).show(filePath);
    }

    private void showError(Exception exception) {
        new Notification(context, errorTitle, errorMessage, 0).show(exception.getMessage() != null ? exception.getMessage() : exception.toString());
    }

    private static char[] toCharArray(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
