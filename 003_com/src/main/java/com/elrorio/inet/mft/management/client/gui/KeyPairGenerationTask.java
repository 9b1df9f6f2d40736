package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.certificates.CertificateGenerator;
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

public class KeyPairGenerationTask extends LongTask {

    private static final String titleKey = decodeChars(toXorChars(""));

    private static final String provider = decodeChars(toXorChars(""));

    private final String algorithm;
    private final int keySize;
    private final CertificateGenerator issuer;

    private KeyPair keyPair;
    private Certificate certificate;

    public KeyPairGenerationTask(EventContext context, String algorithm, int keySize, CertificateGenerator issuer) {
        super(new StringResource(context, titleKey).toString(), true);

        Assert.isValidString(algorithm);
        this.algorithm = algorithm;

        this.keySize = keySize;

        Assert.notNull(issuer);
        this.issuer = issuer;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public KeyPairGenerationTask generate() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

    @Override
    protected void execute() throws Exception {
        keyPair = createKeyPair();
        certificate = issuer.createCertificate(keyPair);
    }

    private KeyPair createKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, provider);
        generator.initialize(keySize, new SecureRandom());
        return generator.generateKeyPair();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'G';
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] ^= (i % 5) == 0 ? '>' : ((i % 5) == 1 ? '\u0011' : (((i % 5) == 2 ? '\"' : ((i % 5) == 3 ? '?' : 'G'))));
        }
        return new String(chars).intern();
    }
}
