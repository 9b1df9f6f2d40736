package com.elrorio.util.keystore;

import com.elrorio.util.Clock;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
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

public abstract class CertificateUtils {

    private static final String keyAlgorithmName = "";
    private static final String signatureAlgorithmForKey = "";
    private static final String defaultSignatureAlgorithm = "";
    private static final String providerName = "";
    private static final long millisPerDay = 1000L * 60 * 60 * 24;

    public static KeyPair generateKeyPair(String algName, int size)
        throws Exception {

        KeyPairGenerator kpg = KeyPairGenerator.getInstance(algName, providerName);

        kpg.initialize(
            size,
            new SecureRandom()
        );

        return kpg.generateKeyPair();
    }

    public static Certificate createCertificate(
        KeyPair keyPair, int validDays,
        String commonName, String orgUnit,
        String org, String locality,
        String state, String country)
        throws Exception {

        X500Name issuer = new X500NameBuilder(BCStyle.INSTANCE)
            .addRDN(BCStyle.CN, commonName)
            .addRDN(BCStyle.OU, orgUnit)
            .addRDN(BCStyle.O, org)
            .addRDN(BCStyle.L, locality)
            .addRDN(BCStyle.ST, state)
            .addRDN(BCStyle.C, country)
            .build();

        // Self-signed: the subject is the issuer
        X500Name subject =  issuer;

        X509v1CertificateBuilder certBuilder = new JcaX509v1CertificateBuilder(
            issuer,
            new BigInteger(32, new Random()),
            new Date(Clock.now()),
            new Date(Clock.offset(validDays * millisPerDay)),
            subject,
            keyPair.getPublic()
        );

        String sigName = keyPair.getPublic().getAlgorithm()
            .equalsIgnoreCase(keyAlgorithmName) ?
            signatureAlgorithmForKey :
            defaultSignatureAlgorithm;

        ContentSigner sigGen = new JcaContentSignerBuilder(sigName).
            setProvider(providerName).build(keyPair.getPrivate());

        X509Certificate cert = new JcaX509CertificateConverter().
            setProvider(providerName).
            getCertificate(certBuilder.build(sigGen));

        return cert;
    }

    public static PKCS10CertificationRequest createCertificationRequest(
        final KeyPairRecord keyPairRec)
        throws Exception {

        PublicKey pubKey = keyPairRec.
            getKeyPair().getPublic();

        PrivateKey privKey = keyPairRec.
            getKeyPair().getPrivate();

        X509Certificate cert = (X509Certificate)keyPairRec.
            getCertificates()[0];

        X500Principal subject = cert.getSubjectX500Principal();

        String sigName = pubKey.getAlgorithm()
            .equalsIgnoreCase(keyAlgorithmName) ?
            signatureAlgorithmForKey :
            defaultSignatureAlgorithm;

        JcaPKCS10CertificationRequestBuilder requestBuilder =
            new JcaPKCS10CertificationRequestBuilder(subject, pubKey);

        ContentSigner sigGen = new JcaContentSignerBuilder(sigName).
            setProvider(providerName).build(privKey);

        PKCS10CertificationRequest certReq = requestBuilder.build(sigGen);

        return certReq;
    }

    private CertificateUtils() {
    }

}
