package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.KeyValue;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityUtils;
import com.elrorio.util.Timing;
import com.elrorio.util.keystore.KeyPairRecord;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;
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
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class KeyCertificateUtil {

    // Maps a key algorithm name to the signature algorithm used with it; the names are stored masked.
    private static final Map<String, String> signatureAlgorithms;

    static {
        String[] strings = new String[8];
        int count = decode("", 3, 48, strings, 0);
        decode("", 15, 122, strings, count);
        signatureAlgorithms = CollectionUtils2.mapOf(new KeyValue[]{
                KeyValue.of(strings[0], strings[2]),
                KeyValue.of(strings[3], strings[7]),
                KeyValue.of(strings[4], strings[6]),
                KeyValue.of(strings[5], strings[1])
        });
    }

    // Decodes length-prefixed masked strings into out starting at count; returns the next free index.
    private static int decode(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            } while (++j < chars.length);
            out[count++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
            index++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 20;
            case 1:
                return 76;
            case 2:
                return 84;
            case 3:
                return 86;
            case 4:
                return 12;
            case 5:
                return 2;
            default:
                return 25;
        }
    }

    public static KeyPairRecord createKeyPairRecord(CertificateSpec certificateSpec) throws Exception {
        KeyPair keyPair = generateKeyPair(certificateSpec);
        Certificate certificate = createCertificate(keyPair, certificateSpec);
        return new KeyPairRecord(keyPair, certificate);
    }

    public static KeyPair generateKeyPair(CertificateSpec certificateSpec) throws Exception {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(certificateSpec.getKeyAlgorithm(), SecurityUtils.getProvider());
        keyGen.initialize(certificateSpec.getKeySize(), SecurityUtils.getSecureRandom());
        return keyGen.generateKeyPair();
    }

    public static Certificate createCertificate(KeyPair keyPair, CertificateSpec certificateSpec) throws Exception {
        X500NameBuilder nameBuilder = new X500NameBuilder(BCStyle.INSTANCE)
                .addRDN(BCStyle.CN, certificateSpec.getCommonName())
                .addRDN(BCStyle.OU, certificateSpec.getOrganizationalUnit())
                .addRDN(BCStyle.O, certificateSpec.getOrganization())
                .addRDN(BCStyle.L, certificateSpec.getLocality())
                .addRDN(BCStyle.ST, certificateSpec.getState())
                .addRDN(BCStyle.C, certificateSpec.getCountry());

        int flag = CertificateSpec.getControlFlag();
        X500Name principalName = nameBuilder.build();

        X509v1CertificateBuilder builder = new JcaX509v1CertificateBuilder(
                principalName,
                new BigInteger(32, new Random()),
                new Date(Timing.currentTime()),
                new Date(Timing.timeAfter(certificateSpec.getValidity())),
                principalName,
                keyPair.getPublic()
        );

        ContentSigner signer = new JcaContentSignerBuilder(
                signatureAlgorithms.get(keyPair.getPublic().getAlgorithm().toUpperCase(Locale.ENGLISH))
        ).setProvider(SecurityUtils.getProvider()).build(keyPair.getPrivate());

        X509Certificate certificate = new JcaX509CertificateConverter()
                .setProvider(SecurityUtils.getProvider()).getCertificate(builder.build(signer));
        if (flag != 0) {
            Parameters.setFlags(new String[1]);
        }
        return certificate;
    }

    public static PKCS10CertificationRequest createCertificationRequest(KeyPairRecord keyPair) throws Exception {
        X500Principal subjectName = keyPair.certificate().getSubjectX500Principal();
        String algorithm = signatureAlgorithms.get(keyPair.getPublic().getAlgorithm().toUpperCase(Locale.ENGLISH));
        return new JcaPKCS10CertificationRequestBuilder(subjectName, keyPair.getPublic()).build(
                new JcaContentSignerBuilder(algorithm).setProvider(SecurityUtils.getProvider()).build(keyPair.getPrivate())
        );
    }

    private KeyCertificateUtil() {}

}
