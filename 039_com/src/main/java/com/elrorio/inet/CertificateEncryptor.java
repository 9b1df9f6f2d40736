package com.elrorio.inet;

import com.elrorio.util.CollectionFactory;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Pair;
import com.elrorio.util.SecurityProvider;
import com.elrorio.util.keystore.KeyStoreLoader;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.OutputEncryptor;

/**
 * Encrypt data using certificate.
 */
public class CertificateEncryptor implements Encryptor {

    private final X509Certificate certificate;
    private static final String TO_STRING_PREFIX;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each char is XORed with the key and a mask picked by its index
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (6 ^ mask));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    private static final Map<CipherSettings, String> algorithmOids = CollectionFactory.mapOfEntries(
            Pair.of(CipherSettings.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1, CMSEnvelopedDataGenerator.DES_EDE3_CBC),
            Pair.of(CipherSettings.AES_256_CBC_RSA_PKCS1_15_SHA1, CMSEnvelopedDataGenerator.AES256_CBC),

            Pair.of(CipherSettings.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA256, CMSEnvelopedDataGenerator.DES_EDE3_CBC),
            Pair.of(CipherSettings.AES_256_CBC_RSA_PKCS1_15_SHA256, CMSEnvelopedDataGenerator.AES256_CBC),

            Pair.of(CipherSettings.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA512, CMSEnvelopedDataGenerator.DES_EDE3_CBC),
            Pair.of(CipherSettings.AES_256_CBC_RSA_PKCS1_15_SHA512, CMSEnvelopedDataGenerator.AES256_CBC)
    );

    /**
     * Create a new <code>CertificateEncryptor</code> instance with
     * the first certificate from {@link KeyStore}. If the store holds no
     * certificate, the pass-through encryptor is returned.
     *
     * @param store certificates to use for encryption
     */
    public static Encryptor fromKeyStore(KeyStore store) throws Exception {
        List<?> certificates = KeyStoreLoader.certificates(store);
        return certificates.isEmpty() ? PASS_THROUGH :
                new CertificateEncryptor((X509Certificate) certificates.get(0));
    }


    /**
     * Create a new <code>CertificateEncryptor</code> instance.
     *
     * @param certificate certificate to use for encryption
     */
    public CertificateEncryptor(X509Certificate certificate) {
        this.certificate = certificate;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Certificate provided to constructor is used during encryption.
     *
     * @see #encrypt(Path, Path, CipherSettings, X509Certificate)
     */
    @Override
    public void encrypt(Path source, Path destination, CipherSettings algorithm) throws EncryptionException {
        encrypt(source, destination, algorithm, certificate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void encrypt(Path source, Path destination, CipherSettings algorithm, X509Certificate certificate) throws EncryptionException {
        if (algorithm == CipherSettings.NO_SECURITY_SERVICES) {
            PASS_THROUGH.encrypt(source, destination, algorithm, certificate);
            return;
        }
        OutputStream os = null;
        try {
            os = Files.newOutputStream(destination);
            CMSEnvelopedDataStreamGenerator generator = new CMSEnvelopedDataStreamGenerator();
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(certificate).setProvider(SecurityProvider.instance()));
            String oid = algorithmOids.get(algorithm);
            ASN1ObjectIdentifier encOID = new ASN1ObjectIdentifier(oid);
            OutputEncryptor encryptor = new JceCMSContentEncryptorBuilder(encOID).build();
            try (BufferedOutputStream bos = new BufferedOutputStream(os);
                 OutputStream outputEncryptor = generator.open(bos, encryptor)) {
                Files.copy(source, outputEncryptor);
            }
        } catch (Exception e) {
            throw new EncryptionException(e);
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + certificate + '}';
    }
}
