package com.elrorio.inet.as2.protocol.smime;

import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.keystore.KeyStores;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Locale;

import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.RecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyAgreeRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;
import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;

public class SmimeEncryptor implements Encryptor {

    private static final int[] MASKS = {101, 54, 126, 56, 107, 120, 11};
    private static final String[] STRINGS = new String[5];

    static {
        int count = unpack("", 25, 8, 0);
        unpack("", 19, 30, count);
    }

    private final X509Certificate certificate;

    public static Encryptor fromKeyStore(KeyStore keyStore) {
        try {
            String aliases[] = KeyStores.getAliases(keyStore);
            X509Certificate certificate = (X509Certificate) keyStore.getCertificate(aliases[0]);
            return new SmimeEncryptor(certificate);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public SmimeEncryptor(X509Certificate certificate) {
        Parameters.assertNotNull(certificate);
        this.certificate = certificate;
    }

    @Override
    public MimeBodyPart encrypt(MimeBodyPart part, EncryptionAlgorithm encryptionAlgorithm) throws EncryptionException {
        try {

            SMIMEEnvelopedGenerator generator = new SMIMEEnvelopedGenerator();
            generator.addRecipientInfoGenerator(createRecipientInfoGenerator());

            MimeBodyPart encrypted = generator.generate(
                    part,
                    new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier(encryptionAlgorithm.oid))
                            .setProvider(ProviderSource.provider())
                            .build()
            );
            HeaderField.CONTENT_TRANSFER_ENCODING.set(encrypted, STRINGS[2]);
            return encrypted;
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[0]
                + certificate
                + '}';
    }

    private RecipientInfoGenerator createRecipientInfoGenerator() throws Exception {
        String algorithm = certificate.getPublicKey().getAlgorithm().toUpperCase(Locale.ENGLISH);
        if(algorithm.startsWith(STRINGS[4])) {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(STRINGS[1], ProviderSource.provider());
            kpg.initialize(new ECGenParameterSpec(STRINGS[3]));
            KeyPair kp = kpg.generateKeyPair();
            return new JceKeyAgreeRecipientInfoGenerator(
                    CMSAlgorithm.ECDH_SHA1KDF,
                    kp.getPrivate(),
                    kp.getPublic(),
                    CMSAlgorithm.AES128_WRAP
            )
                    .setProvider(ProviderSource.provider()).addRecipient(certificate);
        }
        return new JceKeyTransRecipientInfoGenerator(certificate)
                .setProvider(ProviderSource.provider());
    }

    // Splits a packed literal into length-prefixed segments, decodes each and stores it from the given index.
    private static int unpack(String packed, int length, int key, int index) {
        int start = 0;
        while (true) {
            STRINGS[index++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return index;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ MASKS[i % MASKS.length]));
        }
        return new String(chars).intern();
    }
}
