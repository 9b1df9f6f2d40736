package com.elrorio.inet;

import com.elrorio.util.CollectionUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Pair;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.keystore.KeyStores;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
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
 * CMS encryptor based on org.bouncycastle.cms classes.
 */
public class CmsEncryptor2 implements Encryptor {

    private static final Map<CmsAlgorithm, String> algorithmOids = CollectionUtil.mapOf(new Pair[]{
            Pair.of(CmsAlgorithm.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1, CMSEnvelopedDataGenerator.DES_EDE3_CBC),
            Pair.of(CmsAlgorithm.AES_256_CBC_RSA_PKCS1_15_SHA1, CMSEnvelopedDataGenerator.AES256_CBC),
            Pair.of(CmsAlgorithm.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA256, CMSEnvelopedDataGenerator.DES_EDE3_CBC),
            Pair.of(CmsAlgorithm.AES_256_CBC_RSA_PKCS1_15_SHA256, CMSEnvelopedDataGenerator.AES256_CBC),
            Pair.of(CmsAlgorithm.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA512, CMSEnvelopedDataGenerator.DES_EDE3_CBC),
            Pair.of(CmsAlgorithm.AES_256_CBC_RSA_PKCS1_15_SHA512, CMSEnvelopedDataGenerator.AES256_CBC)
    });

    private final X509Certificate certificate;

    public static Encryptor fromKeyStore(KeyStore keyStore) throws Exception {
        List<? extends Certificate> certificates = KeyStores.getCertificates(keyStore);
        return certificates.isEmpty() ? Encryptor.NO_ENCRYPTION : new CmsEncryptor2((X509Certificate) certificates.get(0));
    }

    public CmsEncryptor2(X509Certificate certificate) {
        this.certificate = certificate;
    }

    @Override
    public void encrypt(Path source, Path dest, CmsAlgorithm algorithm) throws EncryptionException {
        encrypt(source, dest, algorithm, certificate);
    }

    @Override
    public void encrypt(Path source, Path dest, CmsAlgorithm algorithm, X509Certificate cert) throws EncryptionException {
        if (algorithm == CmsAlgorithm.NO_SECURITY_SERVICES) {
            Encryptor.NO_ENCRYPTION.encrypt(source, dest, algorithm, cert);
            return;
        }

        OutputStream outputStream = null;
        try {
            outputStream = Files.newOutputStream(dest);
            CMSEnvelopedDataStreamGenerator cmsEnvelopedDataGenerator = new CMSEnvelopedDataStreamGenerator();
            JceKeyTransRecipientInfoGenerator encGen = new JceKeyTransRecipientInfoGenerator(cert);
            encGen.setProvider(SecurityProviders.defaultProvider());
            cmsEnvelopedDataGenerator.addRecipientInfoGenerator(encGen);

            String oid = algorithmOids.get(algorithm);
            ASN1ObjectIdentifier alg = new ASN1ObjectIdentifier(oid);
            OutputEncryptor encryptor = new JceCMSContentEncryptorBuilder(alg).build();

            try (OutputStream out = new BufferedOutputStream(outputStream);
                 OutputStream dataStream = cmsEnvelopedDataGenerator.open(out, encryptor)) {

                Files.copy(source, dataStream);
            }
        } catch (Exception e) {
            throw new EncryptionException(e);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public String toString() {
        return header + certificate + '}';
    }

    private static final String header;

    // Decodes the string constant at class load.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (86 ^ mask));
            index++;
        } while (index < chars.length);
        header = new String(chars).intern();
    }

}
