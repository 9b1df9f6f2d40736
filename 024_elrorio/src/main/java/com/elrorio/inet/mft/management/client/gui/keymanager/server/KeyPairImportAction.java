package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.transfer.Registry;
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
import com.elrorio.inet.mft.management.client.gui.keymanager.KeyGenerationPanel;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.security.cert.Certificate;

final class KeyPairImportAction extends ContextAction {

    private static final String actionName = decode(toChars(""));
    private static final String actionDescription = decode(toChars(""));
    private static final String dialogTitle = decode(toChars(""));
    private static final String successTitle = decode(toChars(""));
    private static final String successMessage = decode(toChars(""));
    private static final String errorTitle = decode(toChars(""));
    private static final String errorMessage = decode(toChars(""));
    private static final String keyPairErrorMessage = decode(toChars(""));
    private static final String chainErrorMessage = decode(toChars(""));
    private static final String mismatchMessage = decode(toChars(""));
    private static final String confirmTitle = decode(toChars(""));
    private static final String confirmMessage = decode(toChars(""));
    private static final String certificateDialogTitle = decode(toChars(""));

    private final KeyManagerPanel keyManager;

    public KeyPairImportAction(EventContext context, KeyManagerPanel keyManager) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyManager);
        this.keyManager = keyManager;
    }

    public void actionPerformed(ActionEvent e) {
        boolean stop = KeyManagerPanel.stopAfterFirst;
        KeyImportPanel keyImportPanel = new KeyImportPanel(context);
        StandardDialog importDialog = new StandardDialog(Registry.getFrame(),
                new StringResource(context, dialogTitle).toString(), keyImportPanel, context);
        while (!awaitDialog(importDialog)) {
            String alias = keyImportPanel.getAlias();
            if (keyManager.containsAlias(alias)) {
                showSuccess(alias);
                if (!stop) {
                    continue;
                }
            }
            try {
                KeyPairImporter[] keyPairImporters = keyImportPanel.getKeyPairImporters();
                KeyPairRecord keyPairRecord = importKeyPair(keyPairImporters);
                CertificateChainImporter[] chainImporters = keyImportPanel.getCertificateChainImporters();
                Certificate[] certificateChain = importCertificates(chainImporters, keyPairRecord);
                keyPairRecord.setCertificates(certificateChain);
                keyManager.addEntry(new KeyPairItem(context, alias, keyPairRecord));
                break;
            } catch (Throwable error) {
                showError(error);
            }
        }
    }

    private boolean awaitDialog(StandardDialog importDialog) {
        importDialog.setVisible(true);
        importDialog.dispose();
        return importDialog.isCanceled();
    }

    private KeyPairRecord importKeyPair(KeyPairImporter[] keyPairImporters) throws IOException {
        for (int i = 0; i < keyPairImporters.length; i++) {
            KeyPairImporter importer = keyPairImporters[i];
            try {
                return importer.getKeyPair();
            } catch (Exception ignore) {}
            if (KeyManagerPanel.stopAfterFirst)
                break;
        }
        throw new IOException(new StringResource(context, keyPairErrorMessage).toString());
    }

    private Certificate[] importCertificates(CertificateChainImporter[] chainImporters, KeyPairRecord keyPairRecord)
            throws IOException {
        boolean stop = KeyManagerPanel.stopAfterFirst;
        Certificate[] certificateChain = null;
        for (int i = 0; i < chainImporters.length && (certificateChain == null); i++) {
            CertificateChainImporter importer = chainImporters[i];
            try {
                certificateChain = importer.getCertificateChain();
            } catch (IOException ignore) {}
            if (stop)
                break;
        }
        if ((certificateChain == null) && confirmGenerate())
            certificateChain = generateCertificates(keyPairRecord);
        if (certificateChain == null)
            throw new IOException(new StringResource(context, chainErrorMessage).toString());
        if (!keyPairRecord.getPublic().equals(certificateChain[0].getPublicKey()))
            throw new IOException(new StringResource(context, mismatchMessage).toString());
        return certificateChain;
    }

    private void showSuccess(String name) {
        new Notification(context, successTitle, successMessage, 0).show(name);
    }

    private void showError(Throwable error) {
        new Notification(context, errorTitle, errorMessage, 0).show(
                (error.getMessage() != null) ? error.getMessage() : error.toString());
    }

    private boolean confirmGenerate() {
        return new Confirmation(context, confirmTitle, confirmMessage).show();
    }

    private Certificate[] generateCertificates(KeyPairRecord keyPairRecord) {
        KeyGenerationPanel panel = new KeyGenerationPanel(context);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(),
                new StringResource(context, certificateDialogTitle).toString(), panel, context);
        dialog.setVisible(true);
        dialog.dispose();
        if (dialog.isCanceled())
            return null;
        CertificateGenerator selfSigned = new SelfSignedCertificateGenerator(panel);
        try {
            Certificate certificate = selfSigned.getCertificate(keyPairRecord.getKeyPair());
            return (new Certificate[] {certificate});
        } catch (Exception e) {
            return null;
        }
    }

    // First step of the string decoding: single-character strings get an extra XOR.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '^';
        return chars;
    }

    // Second step of the string decoding: XOR with a repeating five-character key.
    private static String decode(char[] c) {
        for (int i = 0, a = c.length; i < a; i++)
            switch (i % 5) {
            case 0:
                c[i] ^= '?';
                break;
            case 1:
                c[i] ^= '\005';
                break;
            case 2:
                c[i] ^= '`';
                break;
            case 3:
                c[i] ^= 'K';
                break;
            default:
                c[i] ^= '^';
                break;
            }
        return new String(c).intern();
    }

}
