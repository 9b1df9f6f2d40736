package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.certificate.CertificateGenerator;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.StringResource;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.Certificate;

public class KeyPairTask extends LongTask {

    private static final String titleKey;
    private static final String providerName = xorDecode(toXorChars(""));

    static {
        titleKey = xorDecode(toXorChars(""));
    }

    private final String algorithm;
    private final int keySize;
    private final CertificateGenerator certificateIssuer;

    private KeyPair keyPair;
    private Certificate certificate;

    public KeyPairTask(EventContext context, String algorithm, int keySize, CertificateGenerator certificateIssuer) {
        super(new StringResource(context, titleKey).toString(), true);

        Assert.isValidString(algorithm);
        this.algorithm = algorithm;
        this.keySize = keySize;

        Assert.notNull(certificateIssuer);
        this.certificateIssuer = certificateIssuer;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public KeyPairTask run() throws Throwable {
        start();
        assertSuccess();

        return this;
    }

    @Override
    protected void execute() throws Exception {
        keyPair = generateKeyPair();
        certificate = certificateIssuer.createCertificate(keyPair);
    }

    private KeyPair generateKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, providerName);
        generator.initialize(keySize, new SecureRandom());
        return generator.generateKeyPair();
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1C;
        return chars;
    }

    // Unmasks a string hidden with a rotating five-value XOR key
    private static String xorDecode(char[] input) {
        char[] output = input;
        for (int i = 0; i < output.length; i++) {
            int key = switch (i % 5) {
                case 0 -> 0x1C;
                case 1 -> 0x27;
                case 2 -> 0x42;
                case 3 -> 0x37;
                default -> 0x1C;
            };
            output[i] ^= key;
        }
        return new String(output).intern();
    }
}
