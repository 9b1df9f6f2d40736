package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.CollectionUtils;
import com.elrorio.util.FileAgedEvent;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.SystemClock;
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
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v1CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * Static class to generate key-pair, self-signed certificate and CSR. Uses BouncyCastle classes
 */
public class CertificateGenerator {

    private static final Map<String, String> signatureAlgorithms;

    static {
        // decodes the encoded string table, one length-prefixed chunk at a time
        String[] strings = new String[8];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 110;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u000f';
            position = -1;
            key = 105;
            lastBlock = true;
        }
        signatureAlgorithms = CollectionUtils.mapOf(FileAgedEvent.of(strings[0], strings[4]),
                FileAgedEvent.of(strings[7], strings[5]),
                FileAgedEvent.of(strings[1], strings[6]),
                FileAgedEvent.of(strings[2], strings[3]));
    }

    private CertificateGenerator() {
    }

    public static KeyPairRecord generateKeyPairRecord(CertificateParameters certificateParameters) throws Exception {
        KeyPair pair = generateKeyPair(certificateParameters);
        Certificate certificate = createCertificate(pair, certificateParameters);
        return new KeyPairRecord(pair, certificate);
    }

    public static KeyPair generateKeyPair(CertificateParameters certificateParameters) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(certificateParameters.getAlgorithm(), SecurityProviders.getProvider());
        generator.initialize(certificateParameters.getKeySize(), SecurityProviders.getSecureRandom());
        return generator.generateKeyPair();
    }

    public static Certificate createCertificate(KeyPair keyPair, CertificateParameters certificateParameters) throws Exception {
        X500NameBuilder nameBuilder = new X500NameBuilder(BCStyle.INSTANCE)
                .addRDN(BCStyle.CN, certificateParameters.getCommonName())
                .addRDN(BCStyle.OU, certificateParameters.getOrganizationalUnit())
                .addRDN(BCStyle.O, certificateParameters.getOrganization())
                .addRDN(BCStyle.L, certificateParameters.getLocality())
                .addRDN(BCStyle.ST, certificateParameters.getState())
                .addRDN(BCStyle.C, certificateParameters.getCountry());
        String marker = CertificateParameters.getMarker();
        X500Name name = nameBuilder.build();

        X509v1CertificateBuilder certificateBuilder = new JcaX509v1CertificateBuilder(
                name, // issuer authority
                new BigInteger(32, new Random()), // serial number of certificate
                new Date(SystemClock.currentTime()), // start of validity
                new Date(SystemClock.timeAfter(certificateParameters.getValidityPeriod())), // end of certificate validity
                name, // subject name of certificate
                keyPair.getPublic()); // public key of certificate

        ContentSigner signer = new JcaContentSignerBuilder(signatureAlgorithms.get(keyPair.getPublic().getAlgorithm().toUpperCase(Locale.ENGLISH))).setProvider(SecurityProviders.getProvider()).build(keyPair.getPrivate());
        X509CertificateHolder holder = certificateBuilder.build(signer);

        X509Certificate certificate = new JcaX509CertificateConverter().setProvider(SecurityProviders.getProvider()).getCertificate(holder);
        if (marker != null) {
            Parameters.setMarker(new String[5]);
        }
        return certificate;
    }

    public static PKCS10CertificationRequest createCertificationRequest(KeyPairRecord keyPairRecord) throws Exception {
        X500Principal subject = keyPairRecord.certificate().getSubjectX500Principal();
        String signatureInstance = signatureAlgorithms.get(keyPairRecord.getPublic().getAlgorithm().toUpperCase(Locale.ENGLISH));
        PKCS10CertificationRequestBuilder requestBuilder = new JcaPKCS10CertificationRequestBuilder(subject, keyPairRecord.getPublic());
        ContentSigner signer = new JcaContentSignerBuilder(signatureInstance).setProvider(SecurityProviders.getProvider()).build(keyPairRecord.getPrivate());
        return requestBuilder.build(signer);
    }
}
