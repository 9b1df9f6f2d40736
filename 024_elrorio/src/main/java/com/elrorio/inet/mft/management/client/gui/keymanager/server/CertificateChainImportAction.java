package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateChainImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.security.cert.Certificate;

final class CertificateChainImportAction extends ContextAction {

    private static final String actionName = decode(toChars(""));
    private static final String actionDescription = decode(toChars(""));
    private static final String dialogTitle = decode(toChars(""));
    private static final String errorTitle = decode(toChars(""));
    private static final String errorMessage = decode(toChars(""));
    private static final String chainErrorMessage = decode(toChars(""));
    private static final String mismatchMessage = decode(toChars(""));

    private final KeyManagerPanel keyManager;

    public CertificateChainImportAction(EventContext context, KeyManagerPanel keyManager) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyManager);
        this.keyManager = keyManager;
    }

    public void actionPerformed(ActionEvent e) {
        KeyPairItem entry = keyManager.getSelectedEntry();
        if (entry == null)
            return;
        CertificateChainImportPanel panel = new CertificateChainImportPanel(context);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(),
                new StringResource(context, dialogTitle).toString(), panel, context);
        while (!awaitDialog(dialog)) {
            try {
                CertificateChainImporter[] importers = panel.createImporters();
                KeyPairRecord record = entry.getKeyPairRecord();
                Certificate[] certificates = importCertificates(importers, record);
                entry.setCertificates(certificates);
                break;
            } catch (Throwable error) {
                showError(error);
            }
        }
    }

    private boolean awaitDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private Certificate[] importCertificates(CertificateChainImporter[] importers, KeyPairRecord keyPairRecord)
            throws IOException {
        boolean stop = KeyManagerPanel.stopAfterFirst;
        Certificate[] certificateChain = null;
        for (int i = 0; (i < importers.length) && (certificateChain == null); i++) {
            CertificateChainImporter importer = importers[i];
            try {
                certificateChain = importer.getCertificateChain();
            } catch (IOException ignore) {}
            if (stop)
                break;
        }
        if (certificateChain == null)
            throw new IOException(new StringResource(context, chainErrorMessage).toString());
        if (!keyPairRecord.getPublic().equals(certificateChain[0].getPublicKey()))
            throw new IOException(new StringResource(context, mismatchMessage).toString());
        return certificateChain;
    }

    private void showError(Throwable error) {
        new Notification(context, errorTitle, errorMessage, 0).show(
                (error.getMessage() != null) ? error.getMessage() : error.toString());
    }

    // First step of the string decoding: single-character strings get an extra XOR.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '6';
        return chars;
    }

    // Second step of the string decoding: XOR with a repeating five-character key.
    private static String decode(char[] c) {
        for (int i = 0, a = c.length; i < a; i++)
            switch (i % 5) {
            case 0:
                c[i] ^= 's';
                break;
            case 1:
                c[i] ^= '\030';
                break;
            case 2:
                c[i] ^= '\022';
                break;
            case 3:
                c[i] ^= '^';
                break;
            default:
                c[i] ^= '6';
                break;
            }
        return new String(c).intern();
    }

}
