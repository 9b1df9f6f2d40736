package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.filetransfer.Registry;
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

    private static final String dialogTitle = decodeString(toXorChars(""));
    private static final String successTitle = decodeString(toXorChars(""));

    private static final String errorTitle = decodeString(toXorChars(""));
    private static final String confirmTitle = decodeString(toXorChars(""));

    private static final String actionName = decodeString(toXorChars(""));
    private static final String actionDescription = decodeString(toXorChars(""));

    private static final String successMessage = decodeString(toXorChars(""));
    private static final String errorMessage = decodeString(toXorChars(""));

    private static final String keyPairErrorMessage = decodeString(toXorChars(""));
    private static final String confirmMessage = decodeString(toXorChars(""));
    private static final String certificateMissingMessage = decodeString(toXorChars(""));
    private static final String keyMismatchMessage = decodeString(toXorChars(""));
    private static final String certificateDialogTitle = decodeString(toXorChars(""));

    private final KeyManagerPanel keyManager;

    public ImportKeyPairAction(EventContext eventContext, KeyManagerPanel keyManager) {
        super(eventContext, actionName, actionDescription);

        Assert.notNull(keyManager);

        this.keyManager = keyManager;
    }

    public void actionPerformed(ActionEvent e) {
        boolean skipBack = KeyManagerPanel.skipLoops;
        KeyImportPanel panel = new KeyImportPanel(context);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, dialogTitle).toString(), panel, context);
        while (!showDialog(dialog)) {
            String alias = panel.getKeyFilePath();

            // Alias already in use: notify and reopen the dialog
            if (keyManager.containsAlias(alias)) {
                showSuccess(alias);

                if (!skipBack) {
                    continue;
                }
            }

            try {
                KeyPairRecord keyPair = readKeyPair(panel.getKeyPairImporters());

                keyPair.setCertificates(readCertificateChain(panel.getCertificateChainImporters(), keyPair));

                keyManager.addRecord(new KeyPairDetailsTab(context, alias, keyPair));

                return;

            } catch (Throwable th) {
                showError(th);
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private KeyPairRecord readKeyPair(KeyPairImporter[] importers) throws IOException {
        int i = 0;
        while (i < importers.length) {
            try {
                return importers[i].getKeyPair();
            } catch (Exception e) {
                // Try the next importer
                i++;
                if (KeyManagerPanel.skipLoops) {
                    break;
                }
            }
        }

        throw new IOException(new StringResource(context, keyPairErrorMessage).toString());
    }

    private Certificate[] readCertificateChain(CertificateChainImporter[] importers, KeyPairRecord keyPair) throws IOException {
        boolean skipBack = KeyManagerPanel.skipLoops;
        Certificate[] chain = null;
        int i = 0;
        while (i < importers.length && chain == null) {
            try {
                chain = importers[i].getCertificateChain();
            } catch (IOException e) {
                // Try the next importer
            }

            i++;
            if (skipBack) {
                break;
            }
        }

        if ((chain == null) && confirmManualCertificates()) {
            chain = promptCertificates(keyPair);
        }

        if (chain == null) {
            throw new IOException(new StringResource(context, certificateMissingMessage).toString());
        }

        if (!keyPair.getPublic().equals(chain[0].getPublicKey())) {
            throw new IOException(new StringResource(context, keyMismatchMessage).toString());
        }

        return chain;
    }

    private void showSuccess(String alias) {
        new Notification(context, successTitle, successMessage, 0).show(alias);
    }

    private void showError(Throwable th) {
        new Notification(context, errorTitle, errorMessage, 0).show((th.getMessage() != null) ? th.getMessage() : th.toString());
    }

    private boolean confirmManualCertificates() {
        return new Confirmation(context, confirmTitle, confirmMessage).show();
    }

    // Lets the user create a certificate for the key pair; null if canceled or failed
    private Certificate[] promptCertificates(KeyPairRecord keyPair) {
        com.elrorio.inet.mft.management.client.gui.keymanager.KeyGenerationPanel certPanel = new com.elrorio.inet.mft.management.client.gui.keymanager.KeyGenerationPanel(context);
        StandardDialog certDialog = new StandardDialog(Registry.getFrame(), new StringResource(context, certificateDialogTitle).toString(), certPanel, context);
        certDialog.setVisible(true);
        certDialog.dispose();
        if (certDialog.isCanceled()) {
            return null;
        }
        CertificateGenerator importer = new SelfSignedCertificateGenerator(certPanel);
        try {
            return new Certificate[]{importer.getCertificate(keyPair.getKeyPair())};
        } catch (Exception e) {
            return null;
        }
    }

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            int idx = 0;
            chars[idx] = (char) (chars[idx] ^ 101);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, limit = chars.length;
        while (i < limit) {
            int xorAt = i % 5;
            int xorWith;
            switch (xorAt) {
                case 0:
                    xorWith = 13;
                    break;
                case 1:
                    xorWith = 73;
                    break;
                case 2:
                    xorWith = 106;
                    break;
                case 3:
                    xorWith = 112;
                    break;
                default:
                    xorWith = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xorWith);
            i++;
        }
        return new String(chars).intern();
    }
}
