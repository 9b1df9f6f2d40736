package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Clock;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.KeyValue;
import com.elrorio.util.keystore.KeyPairRecord;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v1CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/** Utility class for certificate and key pair generation. */
public class CertificateUtils {

    private static final Map<String, String> SIGNATURE_ALGORITHMS;

    static {
        String[] values = new String[4];
        int count = decode(values, 0, "", 3, 28);
        decode(values, count, "", 21, 57);
        SIGNATURE_ALGORITHMS = CollectionUtil.toMap(new KeyValue[]{KeyValue.of(values[0], values[2]), KeyValue.of(values[3], values[1])});
    }

    /**
     * Generates key pair and certificate based on passed settings.
     *
     * @param certificateSettings certificate derivation settings
     * @return key pair record
     * @throws Exception if error ecnountered during generation
     */
    public static KeyPairRecord generateKeyPairRecord(CertificateSettings certificateSettings) throws Exception {
        KeyPair keyPair = generateKeyPair(certificateSettings);
        Certificate certificate = createCertificate(keyPair, certificateSettings);
        return new KeyPairRecord(keyPair, certificate);
    }

    /**
     * Generates key pair based on passed settings.
     *
     * @param certificateSettings certificate derivation settings
     * @return key pair
     * @throws Exception if error ecnountered during generation
     */
    public static KeyPair generateKeyPair(CertificateSettings certificateSettings) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(certificateSettings.getAlgorithm(), SecurityProviders.getProvider());
        keyPairGenerator.initialize(certificateSettings.getKeySize(), SecurityProviders.defaultSecureRandom());
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Creates certificate from the keypair and settings.
     *
     * @param keyPair key pair to certify
     * @param certificateSettings certificate settings
     * @return certificate
     * @throws Exception if generation error
     */
    public static Certificate createCertificate(KeyPair keyPair, CertificateSettings certificateSettings) throws Exception {
        X500Name subject = new X500NameBuilder(BCStyle.INSTANCE)
                .addRDN(BCStyle.CN, certificateSettings.getCommonName())
                .addRDN(BCStyle.OU, certificateSettings.getOrganizationalUnit())
                .addRDN(BCStyle.O, certificateSettings.getOrganization())
                .addRDN(BCStyle.L, certificateSettings.getLocality())
                .addRDN(BCStyle.ST, certificateSettings.getState())
                .addRDN(BCStyle.C, certificateSettings.getCountry())
                .build();
        BigInteger serialNumber = new BigInteger(32, new Random());
        Date notBefore = new Date(Clock.now());
        Date notAfter = new Date(Clock.fromNow(certificateSettings.getValidityPeriod()));
        X509v1CertificateBuilder builder = new JcaX509v1CertificateBuilder(subject, serialNumber,
                notBefore, notAfter, subject, keyPair.getPublic());
        String algorithm = SIGNATURE_ALGORITHMS.get(keyPair.getPublic().getAlgorithm().toUpperCase());
        ContentSigner signer = new JcaContentSignerBuilder(algorithm)
                .setProvider(SecurityProviders.getProvider()).build(keyPair.getPrivate());
        X509Certificate certificate = new JcaX509CertificateConverter()
                .setProvider(SecurityProviders.getProvider()).getCertificate(builder.build(signer));
        return certificate;
    }

    /**
     * Creates certification request based on provided keypair record.
     *
     * @param keyPairRecord keypair record
     * @return certificate signing request
     * @throws Exception if generation error
     */
    public static PKCS10CertificationRequest createCertificationRequest(KeyPairRecord keyPairRecord) throws Exception {
        X500Principal subject = keyPairRecord.certificate().getSubjectX500Principal();
        String algorithm = SIGNATURE_ALGORITHMS.get(keyPairRecord.getPublic().getAlgorithm().toUpperCase());
        PKCS10CertificationRequestBuilder requestBuilder = new JcaPKCS10CertificationRequestBuilder(subject, keyPairRecord.getPublic());
        ContentSigner signer = new JcaContentSignerBuilder(algorithm).setProvider(SecurityProviders.getProvider()).build(keyPairRecord.getPrivate());
        return requestBuilder.build(signer);
    }

    /** Decodes length-prefixed encoded strings into target from offset on and returns the next free index. */
    private static int decode(String[] target, int offset, String data, int firstLength, int seed) {
        int[] key = {37, 53, 59, 127, 108, 102, 71};
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (seed ^ key[i % 7]));
            }
            target[offset++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return offset;
            }
            length = data.charAt(index);
        }
    }

    private CertificateUtils() {
    }
}
