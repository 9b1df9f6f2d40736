package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Clock;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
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

public class KeyPairCertificates {
    private static final Map<String, String> signatureAlgorithms = MapBuilder.of(new Pair[]{Pair.of("".intern(), "".intern()), Pair.of("".intern(), "".intern()), Pair.of("".intern(), "".intern()), Pair.of("".intern(), "".intern()), Pair.of("".intern(), "".intern()), Pair.of("".intern(), "".intern())});

    public static KeyPairRecord createKeyPairRecord(CertificateParameters certificateParameters) throws Exception {
        KeyPair keyPair = generateKeyPair(certificateParameters);
        Certificate certificate = createCertificate(keyPair, certificateParameters);
        return new KeyPairRecord(keyPair, certificate);
    }

    public static KeyPair generateKeyPair(CertificateParameters certificateParameters) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(certificateParameters.getAlgorithm(), ProviderSource.getProvider());
        keyPairGenerator.initialize(certificateParameters.getKeySize(), ProviderSource.getSecureRandom());
        return keyPairGenerator.generateKeyPair();
    }

    public static Certificate createCertificate(KeyPair keyPair, CertificateParameters certificateParameters) throws Exception {
        X500NameBuilder x500NameBuilder = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, certificateParameters.getCommonName()).addRDN(BCStyle.OU, certificateParameters.getOrganizationalUnit()).addRDN(BCStyle.O, certificateParameters.getOrganization()).addRDN(BCStyle.L, certificateParameters.getLocality()).addRDN(BCStyle.ST, certificateParameters.getState()).addRDN(BCStyle.C, certificateParameters.getCountry());
        int[] guardFlags = CertificateParameters.getGuardFlags();
        X500Name subjectAndIssuerName = x500NameBuilder.build();
        X509v1CertificateBuilder v1CertificateBuilder = new JcaX509v1CertificateBuilder(subjectAndIssuerName, new BigInteger(32, new Random()), new Date(Clock.now()), new Date(Clock.fromNow(certificateParameters.getValidity())), subjectAndIssuerName, keyPair.getPublic());
        ContentSigner contentSigner = new JcaContentSignerBuilder(signatureAlgorithms.get(keyPair.getPublic().getAlgorithm().toUpperCase(Locale.ENGLISH))).setProvider(ProviderSource.getProvider()).build(keyPair.getPrivate());
        X509Certificate x509Certificate = new JcaX509CertificateConverter().setProvider(ProviderSource.getProvider()).getCertificate(v1CertificateBuilder.build(contentSigner));
        if (guardFlags != null) {
            Parameters.setMarker("");
        }
        return x509Certificate;
    }

    public static PKCS10CertificationRequest createCertificationRequest(KeyPairRecord keyPairRecord) throws Exception {
        X500Principal subjectDN = keyPairRecord.certificate().getSubjectX500Principal();
        String signatureAlgorithm = signatureAlgorithms.get(keyPairRecord.getPublic().getAlgorithm().toUpperCase(Locale.ENGLISH));
        JcaPKCS10CertificationRequestBuilder jcaPKCS10CertificationRequestBuilder = new JcaPKCS10CertificationRequestBuilder(subjectDN, keyPairRecord.getPublic());
        PKCS10CertificationRequest pKCS10CertificationRequest = jcaPKCS10CertificationRequestBuilder.build(new JcaContentSignerBuilder(signatureAlgorithm).setProvider(ProviderSource.getProvider()).build(keyPairRecord.getPrivate()));
        return pKCS10CertificationRequest;
    }

    private KeyPairCertificates() {
    }
}
