package com.elrorio.inet.mft.management.client.gui.certificates;

import com.elrorio.inet.mft.management.client.gui.CertificateOptionsPanel;
import com.elrorio.inet.mft.management.client.gui.certificate.SelfSignedCertificateGenerator;
import com.elrorio.inet.mft.management.client.gui.keymanager.server.CertificateGenerator;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateChainImporter;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.security.cert.Certificate;

final class ImportKeyPairAction extends ContextAction {

    private final ExportKeyPairPanel keyStoreController;

    private static final String errorTitle = decode(decodeChars(""));
    private static final String actionDescription = decode(decodeChars(""));
    private static final String keyPairMissingMessage = decode(decodeChars(""));
    private static final String actionName = decode(decodeChars(""));
    private static final String keyPairImportTitle = decode(decodeChars(""));
    private static final String confirmMessage = decode(decodeChars(""));
    private static final String keyMismatchMessage = decode(decodeChars(""));
    private static final String confirmTitle = decode(decodeChars(""));
    private static final String errorMessage = decode(decodeChars(""));
    private static final String notifyMessage = decode(decodeChars(""));
    private static final String notifyTitle = decode(decodeChars(""));
    private static final String generateDialogTitle = decode(decodeChars(""));

    private static final String certificateMissingMessage = decode(decodeChars(""));
            
    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, z = chars.length; i < z; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 0x42;
                    break;
                case 1:
                    mask = 0x17;
                    break;
                case 2:
                    mask = 0x5C;
                    break;
                case 3:
                    mask = 0x38;
                    break;
                default:
                    mask = 0x60;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ImportKeyPairAction(EventContext context, ExportKeyPairPanel keyStoreController) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyStoreController);
        this.keyStoreController = keyStoreController;
    }

    public void actionPerformed(ActionEvent e) {
        boolean debug = ExportKeyPairPanel.breakLoops;
        KeyPairImportPanel importPanel = new KeyPairImportPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, keyPairImportTitle).toString(), importPanel, context);
        while (true) {
            if (showDialog(dialog)) {
                break;
            }
            String aliasName = importPanel.getCertFilePath();
            if (keyStoreController.containsAlias(aliasName)) {
                notifyAliasConflict(aliasName);
                if (!debug) {
                    continue;
                }
            }
            try {
                KeyPairRecord keyPair = readKeyPair(importPanel.getKeyPairImporters());
                keyPair.setCertificates(readCertificateChain(importPanel.getCertificateChainImporters(), keyPair));
                keyStoreController.addEntry(new CertificatePanel(context, aliasName, keyPair));
                break;
            } catch (Throwable t) {
                notifyError(t);
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private KeyPairRecord readKeyPair(KeyPairImporter[] keyPairImporters) throws IOException {
        for (int c = 0; c < keyPairImporters.length; c++) {
            try {
                return keyPairImporters[c].getKeyPair();
            } catch (Exception e) {
                // try the next importer
            }
            if (ExportKeyPairPanel.breakLoops) {
                break;
            }
        }
        throw new IOException(new StringResource(context, keyPairMissingMessage).toString());
    }

    private Certificate[] readCertificateChain(CertificateChainImporter[] certificateChainImporters, KeyPairRecord keyPair) throws IOException {
        Certificate[] certificateChain = null;
        boolean debug = ExportKeyPairPanel.breakLoops;
        for (int c = 0; c < certificateChainImporters.length && certificateChain == null; c++) {
            try {
                certificateChain = certificateChainImporters[c].getCertificateChain();
            } catch (IOException e) {
                // try the next importer
            }
            if (debug) {
                break;
            }
        }
        if (certificateChain == null && confirmGenerateCertificate()) {
            certificateChain = generateCertificate(keyPair);
        }
        if (certificateChain == null) {
            throw new IOException(new StringResource(context, certificateMissingMessage).toString());
        }
        if (!keyPair.getPublic().equals(certificateChain[0].getPublicKey())) {
            throw new IOException(new StringResource(context, keyMismatchMessage).toString());
        }
        return certificateChain;
    }

    private void notifyAliasConflict(String aliasName) {
        new Notification(context, notifyTitle, notifyMessage, 0).show(aliasName);
    }

    private void notifyError(Throwable t) {
        new Notification(context, errorTitle, errorMessage, 0).show(t.getMessage() != null ? t.getMessage() : t.toString());
    }

    private boolean confirmGenerateCertificate() {
        return new Confirmation(context, confirmTitle, confirmMessage).show();
    }

    private Certificate[] generateCertificate(KeyPairRecord keyPair) {
        CertificateOptionsPanel certificateDetailsPanel = new CertificateOptionsPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, generateDialogTitle).toString(), certificateDetailsPanel, context);
        dialog.setVisible(true);
        dialog.dispose();
        if (dialog.isCanceled()) {
            return null;
        }
        CertificateGenerator certificateGenerator = new SelfSignedCertificateGenerator(certificateDetailsPanel);
        try {
            return new Certificate[] {certificateGenerator.getCertificate(keyPair.getKeyPair())};
        } catch (Exception e) {
            return null;
        }
    }

} // ImportKeyPairAction
