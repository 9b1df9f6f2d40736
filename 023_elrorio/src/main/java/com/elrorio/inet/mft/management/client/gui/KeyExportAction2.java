package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.File;
import java.security.cert.Certificate;

final class KeyExportAction2 extends ContextAction {

    private static final String actionName = decodeString(toXorChars(""));
    private static final String actionDescription = decodeString(toXorChars(""));

    private static final String infoTitle = decodeString(toXorChars(""));
    private static final String infoMessage = decodeString(toXorChars(""));
    private static final String errorTitle = decodeString(toXorChars(""));
    private static final String errorMessage = decodeString(toXorChars(""));
    private static final String ioErrorMessage = decodeString(toXorChars(""));
    private static final String confirmTitle = decodeString(toXorChars(""));
    private static final String confirmMessage = decodeString(toXorChars(""));

    private final KeystorePanel keyStorePanel;

    public KeyExportAction2(EventContext context, KeystorePanel keyStorePanel) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyStorePanel);
        this.keyStorePanel = keyStorePanel;
    }

    public void actionPerformed(ActionEvent event) {
        KeyExportWizard wizard = new KeyExportWizard(context);
        while (!showExportDialog(wizard)) {
            if (keyStorePanel.containsAlias(wizard.getAlias())) {
                showWarning(wizard.getAlias());
                continue;
            }
            try {
                KeyPairGenerationTask keyPairTask = new KeyPairGenerationTask(context,
                                                                              wizard.getPassword(),
                                                                              wizard.getKeySize(),
                                                                              wizard.getCertificateSource()).runAndWait();
                KeyPairRecord keyPair = new KeyPairRecord(keyPairTask.getKeyPair(), new Certificate[]{keyPairTask.getCertificate()});
                KeyPairExporter keyPairExporter = wizard.createKeyPairExporter(keyPair.getCertificates());
                exportKeyPair(keyPair, wizard.getExportFile(), keyPairExporter);

                CertificateRecord certificate = new CertificateRecord(keyPair.getCertificates()[0], keyPair.getCreationDate());
                CertificateExporter certificateExporter = wizard.getCertificateExporter();
                if (certificateExporter != null) {
                    exportCertificate(certificate, wizard.getExportPassword(), certificateExporter);
                }

                PublicKeyExporter publicKeyExporter = wizard.createPublicKeyExporter(keyPair.getPrivate());
                if (publicKeyExporter != null) {
                    exportPublicKey(new PublicKeyRecord(keyPair.getPublic(), keyPair.getCreationDate()),
                                    wizard.getPublicKeyFile(),
                                    publicKeyExporter);
                }

                keyStorePanel.addCertificate(new CertificateDetailPanel(context, wizard.getAlias(), certificate));
                return;
            } catch (Throwable t) {
                showError(t);
            }
        }
    }

    private boolean showExportDialog(KeyExportWizard wizard) {
        wizard.setVisible(true);
        wizard.dispose();
        return wizard.isCanceled();
    }

    private void showWarning(String alias) {
        Notification message = new Notification(context, infoTitle, infoMessage, 0);
        message.show(alias);
    }

    private void showError(Throwable t) {
        Notification message = new Notification(context, errorTitle, errorMessage, 0);
        message.show(t.getMessage());
    }

    private boolean exportKeyPair(KeyPairRecord keyPair, String path, KeyPairExporter exporter) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!confirmOverwrite(file.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setKeyPair(keyPair);
            return true;
        } catch (Exception e) {
            showException(e);
            return false;
        }
    }

    private boolean exportCertificate(CertificateRecord cert, String path, CertificateExporter exporter) {
        if (exporter == null) {
            return true;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!confirmOverwrite(file.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setCertificate(cert);
            return true;
        } catch (Exception e) {
            showException(e);
            return false;
        }
    }

    private boolean exportPublicKey(PublicKeyRecord key, String path, PublicKeyExporter exporter) {
        if (exporter == null) {
            return true;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!confirmOverwrite(file.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setPublicKey(key);
            return true;
        } catch (Exception e) {
            showException(e);
            return false;
        }
    }

    private boolean confirmOverwrite(String path) {
        Confirmation confirm = new Confirmation(context, confirmTitle, confirmMessage);
        return confirm.show(path);
    }

    private void showException(Exception e) {
        Notification message = new Notification(context, errorTitle, ioErrorMessage, 0);
        message.show(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    // first step of decoding an obfuscated string constant
    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 44;
        }
        return xorChars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] xorChars) {
        char[] decodedChars = xorChars;
        for (int i = 0, limit = decodedChars.length; i < limit; i++) {
            switch (i % 5) {
                case 1:
                    decodedChars[i] ^= 117;
                    break;
                case 0:
                    decodedChars[i] ^= 49;
                    break;
                case 2:
                    decodedChars[i] ^= 26;
                    break;
                case 3:
                    decodedChars[i] ^= 19;
                    break;
                default:
                    decodedChars[i] ^= 44;
                    break;
            }
        }
        return new String(decodedChars).intern();
    }
}
