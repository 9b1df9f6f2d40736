package com.elrorio.inet.mft.management.client.gui.keyexport;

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

import javax.swing.JOptionPane;

final class ExportKeyPairAction extends ContextAction {

    private static final String actionName;
    private static final String actionDescription;
    private static final String dialogTitle;
    private static final String errorTitle;
    private static final String errorPrefix;
    private static final String missingChainMessage;
    private static final String keyMismatchMessage;

    private final KeyPairListPanel keyPairPanel;

    public ExportKeyPairAction(EventContext c, KeyPairListPanel keyPairPanel) {
        super(c, actionName, actionDescription);
        Assert.notNull(keyPairPanel);
        this.keyPairPanel = keyPairPanel;
    }

    public void actionPerformed(ActionEvent e) {
        CertificatePanel certificatePanel = keyPairPanel.getSelectedEntry();
        if(certificatePanel == null) {
            return;
        }

        CertificateImportPanel importPanel = new CertificateImportPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), importPanel, context);

        do {
            if(showDialog(dialog)) {
                return;
            }
            try {
                CertificateChainImporter[] importers = importPanel.getImporters();
                Certificate[] certificates = fetchCertificateChain(importers, certificatePanel.getKeyPairRecord());
                certificatePanel.setCertificates(certificates);
                return;
            } catch(Throwable t) {
                showError(t);
            }
        }
        while(true);
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private Certificate[] fetchCertificateChain(CertificateChainImporter[] importers, KeyPairRecord keyPairRecord) throws IOException {
        Certificate[] certificates = null;
        for(int i = 0; i < importers.length && certificates == null; i++) {
            try {
                certificates = importers[i].getCertificateChain();
            } catch(IOException e) {
                // check next
            }
        }
        if(certificates == null) {
            throw new IOException(new StringResource(context, missingChainMessage).toString());
        }
        if(!keyPairRecord.getPublic().equals(certificates[0].getPublicKey())) {
            throw new IOException(new StringResource(context, keyMismatchMessage).toString());
        }
        return certificates;
    }

    private void showError(Throwable t) {
        new Notification(
            context, errorTitle, errorPrefix, JOptionPane.ERROR_MESSAGE)
            .show(((t.getMessage() != null) ? t.getMessage() : t.toString()));
    }

    static {
        keyMismatchMessage = decodeString(toXorChars(""));
        missingChainMessage = decodeString(toXorChars(""));
        actionName = decodeString(toXorChars(""));
        dialogTitle = decodeString(toXorChars(""));
        errorTitle = decodeString(toXorChars(""));
        actionDescription = decodeString(toXorChars(""));
        errorPrefix = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String text) {
        char[] array = text.toCharArray();
        if(array.length < 2) {
            array[0] = (char)(array[0] ^ 9);
        }
        return array;
    }

    private static String decodeString(char[] original) {
        for(int i = 0, size = original.length; i < size; i++) {
            original[i] ^= (char)(i % 5 == 0 ? 48 : i % 5 == 1 ? 56 : i % 5 == 2 ? 38 : i % 5 == 3 ? 59 : 9);
        }
        return new String(original).intern();
    }

}
