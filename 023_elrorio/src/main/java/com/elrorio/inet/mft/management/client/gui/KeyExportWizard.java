package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.keymanager.server.CertificateGenerator;
import com.elrorio.inet.mft.management.client.gui.certificate.SelfSignedCertificateGenerator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.PublicKeyExporter;

import java.security.PrivateKey;
import java.security.cert.Certificate;

final class KeyExportWizard extends AbstractWizard {
    private static final String TITLE = decodeString(decodeChars(""));
    private final ServerSettingsPanel keyStoreStep;
    private final CertificateOptionsPanel certificateStep;
    private final KeystoreExportPanel exportStep;

    public KeyExportWizard(EventContext context) {
        super(null, "", context);

        keyStoreStep = new ServerSettingsPanel(context);
        addStep(keyStoreStep);

        certificateStep = new CertificateOptionsPanel(this.context);
        addStep(certificateStep);

        exportStep = new KeystoreExportPanel(this.context);
        addStep(exportStep);

        setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        Object[] arguments = { new Integer(currentItem + 1), new Integer(steps.size()) };
        return new StringResource(context, TITLE).toString(arguments);
    }

    public String getKeyStorePath() {
        return keyStoreStep.getName();
    }

    public String getKeyStorePassword() {
        return keyStoreStep.getType();
    }

    public int getKeyIndex() {
        return keyStoreStep.getSize();
    }

    public CertificateGenerator getCertificateChooser() {
        return new SelfSignedCertificateGenerator(certificateStep);
    }

    public String getAliasName() {
        return exportStep.getFilePath();
    }

    public String getAliasPassword() {
        return exportStep.getCertificatePath();
    }

    public KeyPairExporter createKeyPairExporter(Certificate[] certs) {
        return exportStep.createKeyPairExporter(certs);
    }

    public CertificateExporter getCertificateExporter() {
        return exportStep.createCertificateExporter();
    }

    public String getPrivateKeyPassword() {
        return exportStep.getPublicKeyPath();
    }

    public PublicKeyExporter createPublicKeyExporter(PrivateKey privateKey) {
        return exportStep.createPublicKeyExporter(getKeyStorePath(), privateKey);
    }

    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'p';
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        for (int l = chars.length, i = 0; l > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\"';
                    break;
                case 1:
                    chars[i] ^= '_';
                    break;
                case 2:
                    chars[i] ^= 'W';
                    break;
                case 3:
                    chars[i] ^= '[';
                    break;
                default:
                    chars[i] ^= 'p';
                    break;
            }
        }
        return new String(chars).intern();
    }
}
