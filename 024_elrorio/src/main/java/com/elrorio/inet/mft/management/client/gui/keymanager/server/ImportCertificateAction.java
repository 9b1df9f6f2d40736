package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.filetransfer.Registry;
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

final class ImportCertificateAction extends ContextAction {

    private static final String dialogTitle = decodeString(toXorChars(""));

    private static final String errorTitle = decodeString(toXorChars(""));

    private static final String actionName = decodeString(toXorChars(""));
    private static final String missingChainMessage = decodeString(toXorChars(""));

    private static final String mismatchMessage = decodeString(toXorChars(""));
    private final KeyManagerPanel keyManager;

    private static final String actionDescription = decodeString(toXorChars(""));
    private static final String errorMessage = decodeString(toXorChars(""));

    public ImportCertificateAction(EventContext context, KeyManagerPanel keyManager) {
        super(context, actionName, actionDescription);

        Assert.notNull(keyManager);

        this.keyManager = keyManager;
    }

    public void actionPerformed(ActionEvent e) {
        KeyPairDetailsTab selectedTab = keyManager.getSelectedRecord();

        if (selectedTab == null) {
            return;
        }

        CertificateImportPanel importPanel = new CertificateImportPanel(context);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, dialogTitle).toString(), importPanel, context);
        while (!showDialog(dialog)) {
            try {
                selectedTab.setCertificates(readCertificateChain(importPanel.createCertificateChainImporters(), selectedTab.getKeyPairRecord()));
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

    private Certificate[] readCertificateChain(CertificateChainImporter[] importers, KeyPairRecord selectedKeyPair) throws IOException {
        boolean skipTarget = KeyManagerPanel.skipLoops;
        Certificate[] chain = null;
        int i = 0;
        while ((i < importers.length) && (chain == null)) {
            try {
                chain = importers[i].getCertificateChain();
            } catch (IOException e) {
                // Try the next importer
            }
            boolean skip1 = skipTarget;
            i++;
            if (skip1) {
                break;
            }
        }
        if (chain == null) {
            throw new IOException(new StringResource(context, missingChainMessage).toString());
        }
        if (!selectedKeyPair.getPublic().equals(chain[0].getPublicKey())) {
            throw new IOException(new StringResource(context, mismatchMessage).toString());
        }
        return chain;
    }

    private void showError(Throwable th) {
        new Notification(context, errorTitle, errorMessage, 0).show((th.getMessage() != null) ? th.getMessage() : th.toString());
    }

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            int idx = 0;
            chars[idx] = (char) (chars[idx] ^ 120);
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
                    xorWith = 123;
                    break;
                case 1:
                    xorWith = 56;
                    break;
                case 2:
                    xorWith = 74;
                    break;
                case 3:
                    xorWith = 72;
                    break;
                default:
                    xorWith = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xorWith);
            i++;
        }
        return new String(chars).intern();
    }
}
