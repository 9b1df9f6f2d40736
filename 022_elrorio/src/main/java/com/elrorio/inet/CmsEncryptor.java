package com.elrorio.inet;

import com.elrorio.util.CollectionUtil;
import com.elrorio.util.KeyValue;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.IoUtils;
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

public class CmsEncryptor implements CertificateSigningStrategy {

    private static final Map<SecurityLevel, String> algorithmOids;

    private final X509Certificate certificate;

    private static final String toStringPrefix;

    // Decodes the toString prefix and builds the security level to content cipher table
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 121;
                    break;
                case 4:
                    key = 2;
                    break;
                case 5:
                    key = 124;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (42 ^ key));
        }
        toStringPrefix = new String(chars).intern();
        algorithmOids = CollectionUtil.entriesToMap(
                KeyValue.of(SecurityLevel.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1, CMSEnvelopedDataGenerator.DES_EDE3_CBC),
                KeyValue.of(SecurityLevel.AES_256_CBC_RSA_PKCS1_15_SHA1, CMSEnvelopedDataGenerator.AES256_CBC),
                KeyValue.of(SecurityLevel.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA256, CMSEnvelopedDataGenerator.DES_EDE3_CBC),
                KeyValue.of(SecurityLevel.AES_256_CBC_RSA_PKCS1_15_SHA256, CMSEnvelopedDataGenerator.AES256_CBC),
                KeyValue.of(SecurityLevel.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA512, CMSEnvelopedDataGenerator.DES_EDE3_CBC),
                KeyValue.of(SecurityLevel.AES_256_CBC_RSA_PKCS1_15_SHA512, CMSEnvelopedDataGenerator.AES256_CBC)
        );
    }

    public static CertificateSigningStrategy fromKeyStore(KeyStore keyStore) throws Exception {
        List certs = KeyStoreLoader.certificateList(keyStore);
        return certs.isEmpty() ? SECURE : new CmsEncryptor((X509Certificate) certs.get(0));
    }

    public CmsEncryptor(X509Certificate certificate) {
        this.certificate = certificate;
    }

    @Override
    public void sign(Path path, Path destination, SecurityLevel securityLevel) throws CertificateSigningException {
        signWithCertificate(path, destination, securityLevel, this.certificate);
    }

    @Override
    public void signWithCertificate(Path path, Path destination, SecurityLevel securityLevel, X509Certificate certificate)
            throws CertificateSigningException {
        if (securityLevel == SecurityLevel.NO_SECURITY_SERVICES) {
            CertificateSigningStrategy.SECURE.signWithCertificate(path, destination, securityLevel, certificate);
            return;
        }

        OutputStream out = null;
        try {
            out = Files.newOutputStream(destination);
            CMSEnvelopedDataStreamGenerator generator = new CMSEnvelopedDataStreamGenerator();
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(certificate)
                    .setProvider(SecurityProviders.getProvider()));

            String algorithm = algorithmOids.get(securityLevel);
            ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(algorithm);
            OutputEncryptor encryptor = new JceCMSContentEncryptorBuilder(oid).build();

            try (BufferedOutputStream outputStream = new BufferedOutputStream(out);
                 OutputStream cmsOutputStream = generator.open(
                         outputStream, encryptor)) {
                Files.copy(path, cmsOutputStream);
            }
        } catch (Exception e) {
            throw new CertificateSigningException(e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    @Override
    public String toString() {
        return toStringPrefix + certificate + '}';
    }
}
