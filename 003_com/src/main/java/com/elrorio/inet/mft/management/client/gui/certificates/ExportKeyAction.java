package com.elrorio.inet.mft.management.client.gui.certificates;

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

final class ExportKeyAction
    extends ContextAction {

    private static final String actionName = xorToString(toXorChars(""));

    private static final String actionDescription = xorToString(toXorChars(""));

    private static final String dialogTitle = xorToString(toXorChars(""));

    private static final String errorTitle = xorToString(toXorChars(""));

    private static final String errorHeading = xorToString(toXorChars(""));

    private static final String noCertificatesMessage = xorToString(toXorChars(""));

    private static final String keyMismatchMessage = xorToString(toXorChars(""));

    private final ExportKeyPairPanel keyPanel;

    public ExportKeyAction(EventContext context, ExportKeyPairPanel keyPanel) {
        super(context, actionName, actionDescription);

        Assert.notNull(keyPanel);
        this.keyPanel = keyPanel;
    }

    public void actionPerformed(ActionEvent event) {
        CertificatePanel selected = keyPanel.getSelectedEntry();

        if (selected == null) {
            return;
        }

        CertificateChainPanel panel = new CertificateChainPanel(context);

        StandardDialog dialog = new StandardDialog(null,
                                    new StringResource(context, dialogTitle).toString(),
                                    panel, context);

        // Keep asking until the user cancels or a matching chain is imported.
        while (!showDialog(dialog)) {
            try {
                CertificateChainImporter[] importers = panel.getImporters();
                Certificate[] certificates = fetchCertificateChain(importers, selected.getKeyPairRecord());
                selected.setCertificates(certificates);
                return;
            } catch (Throwable e) {
                showError(e);
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCanceled();
    }

    private Certificate[] fetchCertificateChain(CertificateChainImporter[] importers,
        KeyPairRecord record) throws IOException {

        Certificate[] certificates = null;
        for (int i = 0; i < importers.length && certificates == null; i++) {
            try {
                certificates = importers[i].getCertificateChain();
            } catch (IOException e) {
            }
            if (ExportKeyPairPanel.breakLoops) {
                break;
            }
        }

        if (certificates == null) {
            throw new IOException(
                new StringResource(context, noCertificatesMessage).toString());
        }

        if (!record.getPublic().equals(certificates[0].getPublicKey())) {
            throw new IOException(
                new StringResource(context, keyMismatchMessage).toString());
        }

        return certificates;
    }

    private void showError(Throwable e) {
        int flags = 0;

        Notification n = new Notification(context, errorTitle, errorHeading, flags);
        n.show(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '#';
        }

        return chars;
    }

    // Restores a string constant stored XOR-masked with a five-value key.
    private static String xorToString(char[] chars) {
        char[] xorChars = chars;
        int size = xorChars.length;
        for (int i = 0; i < size; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 57;
                    break;
                default:
                    mask = 35;
                    break;
            }
            xorChars[i] ^= mask;
        }

        return new String(xorChars).intern();
    }
}
