package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.util.CryptoProviders;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.KeyStores2;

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
import org.bouncycastle.operator.OutputEncryptor;

public class CertificateEncryptor implements PartEncryptor {
    private final X509Certificate certificate;
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 19;
        int position = -1;
        int seed = 65;
        boolean lastPart = false;
        // the data holds length-prefixed chunks, each XORed with a seed and a rotating key
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 113;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 92;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                chunkLength = 6;
                position = -1;
                seed = 83;
                lastPart = true;
            }
        }
        strings = decoded;
    }

    public static PartEncryptor fromKeyStore(KeyStore keyStore) {
        try {
            X509Certificate certificate = (X509Certificate) keyStore.getCertificate(KeyStores2.aliases(keyStore)[0]);
            return new CertificateEncryptor(certificate);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }


    public CertificateEncryptor(X509Certificate certificate) {
        Parameters.assertNotNull(certificate);
        this.certificate = certificate;
    }

    @Override
    public MimeBodyPart encrypt(MimeBodyPart part, EncryptionAlgorithm algorithm) throws SmimeException {
        try {
            SMIMEEnvelopedGenerator generator = new SMIMEEnvelopedGenerator();
            generator.addRecipientInfoGenerator(createRecipientInfoGenerator());
            OutputEncryptor encryptor = new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier(algorithm.oid)).setProvider(CryptoProviders.provider()).build();
            MimeBodyPart encrypted = generator.generate(part, encryptor);
            MimeHeader.CONTENT_TRANSFER_ENCODING.set(encrypted, strings[3]);
            return encrypted;
        } catch (Exception e) {
            throw new SmimeException(e);
        }
    }

    @Override
    public String toString() {
        String s = strings[2];
        s += certificate;
        s += '}';
        return s;
    }

    // EC keys are reached by key agreement with an ephemeral key pair, other keys by key transport
    private RecipientInfoGenerator createRecipientInfoGenerator() throws Exception {
        if (certificate.getPublicKey().getAlgorithm().toUpperCase(Locale.ENGLISH).startsWith(strings[1])) {
            KeyPairGenerator g = KeyPairGenerator.getInstance(strings[4], CryptoProviders.provider());
            g.initialize(new ECGenParameterSpec(strings[0]));
            KeyPair ephemeralKeyPair = g.generateKeyPair();
            return new JceKeyAgreeRecipientInfoGenerator(CMSAlgorithm.ECDH_SHA1KDF, ephemeralKeyPair.getPrivate(), ephemeralKeyPair.getPublic(), CMSAlgorithm.AES128_WRAP).setProvider(CryptoProviders.provider()).addRecipient(certificate);
        } else {
            return new JceKeyTransRecipientInfoGenerator(certificate).setProvider(CryptoProviders.provider());
        }
    }
}
