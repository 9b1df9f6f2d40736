package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;
import com.elrorio.inet.mft.management.client.gui.keymanager.KeyGenerationPanel;

final class KeyPairImportWizard extends AbstractWizard {

    private static final String title = decode(toKeyChars(""));

    private final KeyPairSettingsPanel keyPairStep;
    private final KeyGenerationPanel certificateStep;

    public KeyPairImportWizard(EventContext context) {
        super(Registry.getFrame(), "", context);
        keyPairStep = new KeyPairSettingsPanel(this.context);
        addStep(keyPairStep);
        certificateStep = new KeyGenerationPanel(this.context);
        addStep(certificateStep);
        setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        Object[] args = {new Integer(currentItem + 1), new Integer(steps.size())};
        return new StringResource(context, title).toString(args);
    }

    public String getAlias() {
        return keyPairStep.getAlias();
    }

    public String getKeyPassword() {
        return keyPairStep.getAlgorithm();
    }

    public int getKeySize() {
        return keyPairStep.getKeySize();
    }

    public CertificateGenerator getCertificateImporter() {
        return new SelfSignedCertificateGenerator(certificateStep);
    }

    // First step of the string decoding: single-character strings get an extra XOR.
    private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '+';
        return chars;
    }

    // Second step of the string decoding: XOR with a repeating five-character key.
    private static String decode(char[] input) {
        for (int i = 0, l = input.length; i < l; i++)
            switch (i % 5) {
            case 0:
                input[i] ^= '6';
                break;
            case 1:
                input[i] ^= 't';
                break;
            case 2:
                input[i] ^= '2';
                break;
            case 3:
                input[i] ^= '~';
                break;
            default:
                input[i] ^= '+';
                break;
            }
        return new String(input).intern();
    }

}
