package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.certificate.CertificateGenerator;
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
    private static final String titleKey = decodeString(stringToChars(""));

    private final KeyPairSettingsPanel identityStep;
    private final Settings keyStep;
    private final KeyExportSettingsPanel exportStep;

    public KeyExportWizard(EventContext context) {
        super(null, "", context);

        identityStep = new KeyPairSettingsPanel(context);
        addStep(identityStep);

        keyStep = new Settings(this.context);
        addStep(keyStep);

        exportStep = new KeyExportSettingsPanel(this.context);
        addStep(exportStep);

        setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        Object[] params = {new Integer(currentItem + 1), new Integer(steps.size())};
        return new StringResource(context, titleKey).toString(params);
    }
    
    public String getCommonName() {
        return identityStep.getKeyName();
    }

    public String getOrganization() {
        return identityStep.getAlgorithm();
    }

    public int getValidity() {
        return identityStep.getKeySize();
    }

    public CertificateGenerator getExportOptions() {
        return new SelfSignedCertificateGenerator(keyStep);
    }

    public String getExportPath() {
        return exportStep.getKeyFilePath();
    }

    public KeyPairExporter createKeyPairExporter(Certificate[] certificates) {
        return exportStep.createKeyPairExporter(certificates);
    }

    public String getExportFileName() {
        return exportStep.getCertificateFilePath();
    }

    public CertificateExporter createCertificateExporter() {
        return exportStep.createCertificateExporter();
    }

    public String getPublicKeyFileName() {
        return exportStep.getPublicKeyFilePath();
    }
    
    public PublicKeyExporter createPublicKeyExporter(PrivateKey key) {
        return exportStep.createPublicKeyExporter(getCommonName(), key);
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 109;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(char[] cs) {
        int length;
        char[] chars = cs;
        for (int i = 0; (length = chars.length) > i; ++i) {
            char[] buffer = chars;
            int index = i;
            char c = buffer[index];
            int position = i % 5;
            int key = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 109 : 4) : 8) : 64) : 21;
            buffer[index] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }

}
