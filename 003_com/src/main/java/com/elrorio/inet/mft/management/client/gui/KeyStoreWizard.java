package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.keymanager.server.CertificateGenerator;
import com.elrorio.inet.mft.management.client.gui.certificates.SelfSignedCertificateGenerator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.PublicKeyExporter;

import java.security.PrivateKey;
import java.security.cert.Certificate;

final class KeyStoreWizard extends AbstractWizard {

    private final KeyGenerationPanel keyStoreStep;
    private final CertificateSettingsPanel keyPairStep;
    private final KeyExportPanel exportStep;

    private static final String titleFormat = decodeString(decodeChars(""));

    public KeyStoreWizard(EventContext context) {
        super(null, "", context);
        keyStoreStep = new KeyGenerationPanel(context);
        addStep(keyStoreStep);
        keyPairStep = new CertificateSettingsPanel(this.context);
        addStep(keyPairStep);
        exportStep = new KeyExportPanel(this.context);
        addStep(exportStep);
        setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        Object[] arguments = new Object[] {new Integer(currentItem + 1),
            new Integer(steps.size())};
        return new StringResource(context, titleFormat).toString(arguments);
    }

    public String getKeyStorePath() {
        return keyStoreStep.getName();
    }

    public String getKeyStorePassword() {
        return keyStoreStep.getAlgorithm();
    }

    public int getValidityDays() {
        return keyStoreStep.getKeySize();
    }

    public CertificateGenerator getKeyCredentials() {
        return new SelfSignedCertificateGenerator(keyPairStep);
    }

    public String getCertificateAlias() {
        return exportStep.getKeyPath();
    }

    public KeyPairExporter exportKeyPair(Certificate[] chain) {
        return exportStep.createKeyPairExporter(chain);
    }

    public String getCertificatePassword() {
        return exportStep.getCertificatePath();
    }

    public CertificateExporter getCertificateExporter() {
        return exportStep.createCertificateExporter();
    }

    public String getCertificateFileName() {
        return exportStep.getPublicKeyPath();
    }

    public PublicKeyExporter exportPublicKey(PrivateKey issuerPrivateKey) {
        return exportStep.createPublicKeyExporter(getKeyStorePath(),
            issuerPrivateKey);
    }

    // XOR-decodes an encoded string constant (first step).
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '-';
        }
        return chars;
    }

    // XOR-decodes an encoded string constant (second step).
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\u007f';
                    break;
                case 1:
                    chars[i] ^= 'S';
                    break;
                case 2:
                    chars[i] ^= 'm';
                    break;
                case 3:
                    chars[i] ^= 'H';
                    break;
                default:
                    chars[i] ^= '-';
            }
        }
        return new String(chars).intern();
    }
}
