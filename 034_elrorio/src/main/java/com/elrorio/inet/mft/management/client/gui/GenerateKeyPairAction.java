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

final class GenerateKeyPairAction extends ContextAction
{

    private static final String actionName;
    private static final String actionDescription;
    private static final String successTitle;
    private static final String successMessage;
    private static final String errorTitle;
    private static final String errorMessageLabel;

    private static final String exceptionMessageLabel;

    private static final String confirmTitle;
    private static final String confirmMessage =                 xorDecode(toXorChars(""));


    private final KeyStorePanel keyStorePanel;

    public GenerateKeyPairAction(EventContext context, KeyStorePanel keyStorePanel)
    {
        super(context, actionName, actionDescription);

        Assert.notNull(keyStorePanel);
        this.keyStorePanel = keyStorePanel;
    }

    public void actionPerformed(ActionEvent event)
    {
        boolean singleItem = KeyStorePanel.singleItemMode;

        KeyExportWizard wizard = new KeyExportWizard(context);
        do {
            if(showAndCheckCanceled(wizard)) {
                break;
            }

            if (keyStorePanel.containsAlias(wizard.getAlias())) {
                notifySuccess(wizard.getAlias());
                if (!singleItem) {
                    continue;
                }
            }

            try {
                KeyPairTask keyPairTask = new KeyPairTask(context,
                    wizard.getPassword(),
                    wizard.getKeySize(),
                    wizard.getCertificateSource())
                    .runToCompletion();

                KeyPairRecord keyPairRecord = new KeyPairRecord(
                    keyPairTask.getKeyPair(),
                    new Certificate[]{keyPairTask.getCertificate()});

                KeyPairExporter keyPairExporter = wizard.createKeyPairExporter(keyPairRecord.getCertificates());
                exportKeyPair(keyPairRecord, wizard.getExportFile(), keyPairExporter);

                CertificateRecord certificateRecord = new CertificateRecord(keyPairRecord.getCertificates()[0],
                    keyPairRecord.getCreationDate());

                CertificateExporter certificateExporter = wizard.getCertificateExporter();
                if (certificateExporter != null) {
                    exportCertificate(certificateRecord, wizard.getExportPassword(), certificateExporter);
                }
                PublicKeyExporter publicKeyExporter = wizard.createPublicKeyExporter(keyPairRecord.getPrivate());
                if (publicKeyExporter != null) {
                    exportPublicKey(new PublicKeyRecord(keyPairRecord.getPublic(), keyPairRecord.getCreationDate()),
                        wizard.getPublicKeyFile(),
                        publicKeyExporter);
                }

                keyStorePanel.addCertificateNode(new CertificateDetailsTab(context, wizard.getAlias(), certificateRecord));
            } catch (Throwable e) {
                notifyError(e);
                if (!singleItem) {
                    continue;
                }
            }
            break;
        } while (true);
    }

    private boolean showAndCheckCanceled(KeyExportWizard dialog)
    {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void notifySuccess(String name)
    {
        new Notification(context, successTitle, successMessage, 0)
            .show(name);
    }

    private void notifyError(Throwable e)
    {
        new Notification(context, errorTitle, errorMessageLabel, 0)
            .show(e.getMessage());
    }

    private boolean exportKeyPair(KeyPairRecord keyPairRecord, String filePath, KeyPairExporter exporter)
    {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if(!confirmOverwrite(file.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setKeyPair(keyPairRecord);
        } catch (Exception e) {
            notifyException(e);
            return false;
        }
        return true;
    }

    private boolean exportCertificate(CertificateRecord certificateRecord, String filePath, CertificateExporter exporter)
    {
        if (exporter == null) {
            return true;
        }
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if(!confirmOverwrite(file.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setCertificate(certificateRecord);
        } catch (Exception e) {
            notifyException(e);
            return false;
        }
        return true;
    }

    private boolean exportPublicKey(PublicKeyRecord publicKeyRecord, String filePath, PublicKeyExporter exporter)
    {
        if (exporter == null) {
            return true;
        }
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if(!confirmOverwrite(file.getAbsolutePath())) {
                    return false;
                }
            }
            exporter.setPublicKey(publicKeyRecord);
        } catch (Exception e) {
            notifyException(e);
            return false;
        }
        return true;
    }

    private boolean confirmOverwrite(String filepath)
    {
        return new Confirmation(context, confirmTitle, confirmMessage)
            .show(filepath);
    }

    private void notifyException(Exception e)
    {
        new Notification(context, errorTitle, exceptionMessageLabel, 0)
            .show(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3D;
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^= "PD\"t="
                .charAt(i % 5);

        return (new String(chars)).intern();
    }

    static
    {
        errorMessageLabel =             xorDecode(toXorChars(""));
        errorTitle =                    xorDecode(toXorChars(""));
        successTitle =                  xorDecode(toXorChars(""));
        confirmTitle =                  xorDecode(toXorChars(""));
        actionDescription =             xorDecode(toXorChars(""));
        actionName =                    xorDecode(toXorChars(""));
        exceptionMessageLabel =         xorDecode(toXorChars(""));
        successMessage =                xorDecode(toXorChars(""));

    }
}
