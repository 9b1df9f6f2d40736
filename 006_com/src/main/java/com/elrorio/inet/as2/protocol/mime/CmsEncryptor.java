package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.keystore.KeyStoreUtil;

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

public class CmsEncryptor implements Encryptor {

    private final X509Certificate certificate;

    /**
     * Creates CMS encryptor from java keystore.
     *
     * @param keyStore keystore, holding the recipient certificate
     * @return CMS encryptor instance
     * @throws IllegalArgumentException in case of any error creating recipient from keystore
     */
    public static Encryptor fromKeyStore(KeyStore keyStore) {
        try {
            String certificateAlias = KeyStoreUtil.getCertificateAliases(keyStore)[0];
            X509Certificate certificate = (X509Certificate) keyStore.getCertificate(certificateAlias);
            return new CmsEncryptor(certificate);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Constructs CMS encryptor for a single recipient.
     *
     * @param certificate recipient certificate
     */
    public CmsEncryptor(X509Certificate certificate) {
        Parameters.assertNotNull(certificate);
        this.certificate = certificate;
    }

    /**
     * Encrypt MIME data.
     *
     * @param content   MIME part to encrypt
     * @param algorithm encryption algorithm
     * @return {@link MimeBodyPart} holding encrypted data
     * @throws EncryptionException if any error occur
     */
    @Override
    public MimeBodyPart encrypt(MimeBodyPart content, EncryptionRecipient algorithm) throws EncryptionException {
        try {
            SMIMEEnvelopedGenerator generator = new SMIMEEnvelopedGenerator();
            generator.addRecipientInfoGenerator(createRecipientInfoGenerator());
            MimeBodyPart enveloped = generator.generate(content, new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier(algorithm.oid)).setProvider(ProviderSource.provider()).build());
            MimeHeaders.CONTENT_TRANSFER_ENCODING.set(enveloped, algorithmStrings[2]);
            return enveloped;
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(algorithmStrings[3]).append(certificate).append('}');
        return sb.toString();
    }

    private RecipientInfoGenerator createRecipientInfoGenerator() throws Exception {
        String pkAlgorithm = certificate.getPublicKey().getAlgorithm().toUpperCase(Locale.ENGLISH);
        if (pkAlgorithm.startsWith(algorithmStrings[0])) {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithmStrings[1], ProviderSource.provider());
            keyGen.initialize(new ECGenParameterSpec(algorithmStrings[4]));
            KeyPair kp = keyGen.generateKeyPair();
            return new JceKeyAgreeRecipientInfoGenerator(CMSAlgorithm.ECDH_SHA1KDF, kp.getPrivate(), kp.getPublic(), CMSAlgorithm.AES128_WRAP)
                    .setProvider(ProviderSource.provider())
                    .addRecipient(certificate);
        }
        return new JceKeyTransRecipientInfoGenerator(certificate).setProvider(ProviderSource.provider());
    }

    private static final String[] algorithmStrings;

    static {
        String[] decoded = new String[5];
        int count = decode(decoded, 0, "", 2, 88);
        decode(decoded, count, "", 25, 93);
        algorithmStrings = decoded;
    }

    /**
     * Decodes length-prefixed chunks of the given data into consecutive slots of the target array.
     */
    private static int decode(String[] target, int index, String data, int chunkLength, int key) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 30;
            case 1:
                return 92;
            case 2:
                return 38;
            case 3:
                return 20;
            case 4:
                return 23;
            case 5:
                return 62;
            default:
                return 61;
        }
    }
}
