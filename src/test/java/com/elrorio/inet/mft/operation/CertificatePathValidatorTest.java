package com.elrorio.inet.mft.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class CertificatePathValidatorTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(String subject, KeyPair keys, String issuer, PrivateKey signer)
            throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(now), new Date(now - DAY), new Date(now + DAY), new X500Name(subject),
                keys.getPublic());
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    private static LinkedList<Certificate> path(Certificate... certificates) {
        return new LinkedList<Certificate>(Arrays.asList(certificates));
    }

    /** A path from the root down is continuous only when each certificate issued the next one, to an end that issued none. */
    @Test
    public void aPathIsContinuousOnlyWhenEachCertificateIssuedTheNext() throws Exception {
        KeyPair rootKeys = keys();
        KeyPair middleKeys = keys();
        X509Certificate root = certificate("CN=Root", rootKeys, "CN=Root", rootKeys.getPrivate());
        X509Certificate middle = certificate("CN=Middle", middleKeys, "CN=Root", rootKeys.getPrivate());
        X509Certificate partner = certificate("CN=Partner", keys(), "CN=Middle", middleKeys.getPrivate());
        X509Certificate forged = certificate("CN=Middle", keys(), "CN=Root", keys().getPrivate());
        Certificate[] trusted = {root, middle, partner, forged};

        assertEquals(Collections.singletonList(middle), CertificatePathValidator.findIssuers(root, trusted));
        assertTrue(CertificatePathValidator.isPathContinuous(path(root, middle, partner), trusted));
        assertFalse(CertificatePathValidator.isPathContinuous(path(root, partner), trusted));
        assertFalse(CertificatePathValidator.isPathContinuous(path(root, forged, partner), trusted));
    }
}
