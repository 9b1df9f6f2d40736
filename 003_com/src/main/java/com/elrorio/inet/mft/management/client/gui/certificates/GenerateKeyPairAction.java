package com.elrorio.inet.mft.management.client.gui.certificates;

import com.elrorio.inet.mft.management.client.gui.KeyPairGenerationTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.KeyPair;
import java.security.cert.Certificate;

final class GenerateKeyPairAction extends ContextAction {

    private final ExportKeyPairPanel keyStoreController;

    private static final String notifyMessage = decode(decodeChars(""));
    private static final String notifyTitle = decode(decodeChars(""));
    private static final String errorTitle = decode(decodeChars(""));
    private static final String actionName = decode(decodeChars(""));
    private static final String actionDescription = decode(decodeChars(""));
    private static final String errorMessage = decode(decodeChars(""));

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, z = chars.length; i < z; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 0x41;
                    break;
                case 1:
                    mask = 0x3A;
                    break;
                case 2:
                    mask = 0x3A;
                    break;
                case 3:
                    mask = 0x4A;
                    break;
                default:
                    mask = 0x08;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public GenerateKeyPairAction(EventContext context, ExportKeyPairPanel keyStoreController) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyStoreController);
        this.keyStoreController = keyStoreController;
    }

    public void actionPerformed(ActionEvent e) {
        boolean debug = ExportKeyPairPanel.breakLoops;
        ExportWizard exportWizard = new ExportWizard(context);
        for(;;) {
            if (showDialog(exportWizard)) {
                return;
            }
            String certificateName = exportWizard.getCertificatePath();
            if (keyStoreController.containsAlias(certificateName)) {
                notifyWarning(exportWizard.getCertificatePath());
                if (!debug) {
                    continue;
                }
            }
            try {
                KeyPairGenerationTask keyPairGenerator = new KeyPairGenerationTask(context, exportWizard.getPublicKeyPath(), exportWizard.getFormatIndex(), exportWizard.createExportTarget()).runAndWait();
                KeyPair keyPair = keyPairGenerator.getKeyPair();
                Certificate certificate = keyPairGenerator.getCertificate();
                keyStoreController.addEntry(new CertificatePanel(context, exportWizard.getCertificatePath(), new KeyPairRecord(keyPair, new Certificate[] {certificate})));
                return;
            } catch (Throwable e1) {
                notifyError(e1);
            }
        }
    }

    private boolean showDialog(ExportWizard exportWizard) {
        exportWizard.setVisible(true);
        exportWizard.dispose();
        return exportWizard.isCanceled();
    }

    private void notifyWarning(String aliasName) {
        new Notification(context, notifyTitle, notifyMessage, 0).show(aliasName);
    }

    private void notifyError(Throwable t) {
        new Notification(context, errorTitle, errorMessage, 0).show(t.getMessage());
    }

} // GenerateKeyPairAction
