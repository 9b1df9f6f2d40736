package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.keymanager.KeyPairGenerationTask;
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

final class GenerateKeyPairAction extends ContextAction {
    private static final String actionName = decodeString(decodeChars(""));
    private static final String actionDescription = decodeString(decodeChars(""));
    private static final String aliasExistsTitle = decodeString(decodeChars(""));
    private static final String aliasExistsMessage = decodeString(decodeChars(""));
    private static final String errorTitle = decodeString(decodeChars(""));
    private static final String errorMessage = decodeString(decodeChars(""));
    private static final String overwriteConfirmTitle = decodeString(decodeChars(""));
    private static final String exportErrorMessage = decodeString(decodeChars(""));
    private static final String overwriteMessage = decodeString(decodeChars(""));

    private final ApplicationState keyManager;

    public GenerateKeyPairAction(EventContext eventContext1, ApplicationState keyManager1) {
        super(eventContext1, actionName, actionDescription);
        keyManager = keyManager1;
        Assert.notNull(keyManager);
    }

    public void actionPerformed(ActionEvent e) {
        StoreException storeException = new StoreException(context);
        // Shows the dialog again until generation succeeds or the user cancels
        while (!showWizard(storeException)) {
            if (keyManager.containsAlias(storeException.getAlias())) {
                showAliasExists(storeException.getAlias());
                continue;
            }

            try {

                KeyPairGenerationTask task = new KeyPairGenerationTask(
                    context,
                    storeException.getKeyAlgorithm(),
                    storeException.getKeyLength(),
                    storeException.getSubjectName()
                ).runToCompletion();

                KeyPairRecord keyPairRecord = new KeyPairRecord(task.getKeyPair(),
                                                                new Certificate[]{
                                                                    task.getCertificate()
                                                                }
                );

                KeyPairExporter keyPairExporter = storeException.getKeyPairExporter(keyPairRecord.getCertificates());
                exportKeyPair(keyPairRecord,
                              storeException.getKeyPairPath(),
                              keyPairExporter
                );

                CertificateRecord certificateRecord = new CertificateRecord(keyPairRecord.getCertificates()[0],
                                                                            keyPairRecord.getCreationDate()
                );
                CertificateExporter certificateExporter = storeException.getCertificateExporter();
                if (certificateExporter != null) {
                    exportCertificate(certificateRecord,
                                      storeException.getCertificatePath(),
                                      certificateExporter
                    );
                }

                PublicKeyExporter publicKeyExporter = storeException.getPublicKeyExporter(keyPairRecord.getPrivate());
                if (publicKeyExporter != null) {
                    exportPublicKey(new PublicKeyRecord(keyPairRecord.getPublic(),
                                                        keyPairRecord.getCreationDate()
                                    ),
                                    storeException.getPublicKeyPath(),
                                    publicKeyExporter
                    );
                }

                keyManager.addItem(new CertificateItem(context,
                                                       storeException.getAlias(),
                                                       certificateRecord
                             )
                );
                break;
            }
            catch (Throwable error) {
                showFailure(error);
            }
        }
    }

    private boolean showWizard(StoreException storeException) {
        storeException.setVisible(true);
        storeException.dispose();
        return storeException.isCanceled();
    }

    private void showAliasExists(String alias) {
        Notification aliasExistsNotification = new Notification(context,
                                                                aliasExistsTitle, aliasExistsMessage, 0
        );
        aliasExistsNotification.show(alias);
    }

    private void showFailure(Throwable error) {
        Notification errorNotification = new Notification(context,
                                                           errorTitle, errorMessage, 0
        );
        errorNotification.show(error.getMessage());
    }

    private boolean exportKeyPair(KeyPairRecord keyPair, String path, KeyPairExporter exporter) {
        try {
            File file = new File(path);
            if (file.exists() && !confirmOverwrite(file.getAbsolutePath())) {
                return false;
            }
            exporter.setKeyPair(keyPair);
            return true;
        }
        catch (Exception e) {
            showError(e);
        }
        return false;
    }

    private boolean exportCertificate(CertificateRecord certificate, String path, CertificateExporter exporter) {
        if (null == exporter) {
            return true;
        }

        try {
            File file = new File(path);
            if (file.exists() && !confirmOverwrite(file.getAbsolutePath())) {
                return false;
            }
            exporter.setCertificate(certificate);
            return true;
        }
        catch (Exception e) {
            showError(e);
        }
        return false;
    }

    private boolean exportPublicKey(PublicKeyRecord publicKey, String path, PublicKeyExporter exporter) {
        if (null == exporter) {
            return true;
        }

        try {
            File file = new File(path);
            if (file.exists() && !confirmOverwrite(file.getAbsolutePath())) {
                return false;
            }
            exporter.setPublicKey(publicKey);
            return true;
        }
        catch (Exception e) {
            showError(e);
        }
        return false;
    }

    private boolean confirmOverwrite(String name) {
        return new Confirmation(context, overwriteConfirmTitle, overwriteMessage).show(name);
    }

    private void showError(Exception error) {
        Notification notification = new Notification(context, errorTitle, exportErrorMessage, 0);
        String message = error.getMessage() != null ? error.getMessage() : error.toString();
        notification.show(message);
    }

    // First step of decoding an obfuscated string constant
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 85;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        int size = chars.length;
        for (int i = 0; size > i; i++) {
            switch (i % 5) {
                default:
                    chars[i] ^= 85;
                    break;
                case 0:
                    chars[i] ^= 99;
                    break;
                case 2:
                    chars[i] ^= 118;
                    break;
                case 3:
                    chars[i] ^= 86;
                    break;
                case 1:
                    chars[i] ^= 53;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
