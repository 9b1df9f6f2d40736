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
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class CertificateChainValidatorTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static KeyPair rootKeys;
    private static X509Certificate root;

    @BeforeClass
    public static void createRoot() throws Exception {
        rootKeys = keys();
        root = certificate("CN=Root", rootKeys, "CN=Root", rootKeys.getPrivate(), KeyUsage.keyCertSign, 0);
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(String subject, KeyPair keys, String issuer, PrivateKey signer,
            int usage, long shiftDays) throws Exception {
        long now = System.currentTimeMillis() + shiftDays * DAY;
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(now), new Date(now - DAY), new Date(now + DAY), new X500Name(subject),
                keys.getPublic());
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    @Test
    public void aTrustedAnchorMustBeAbleToSignAndEncipherAndBeWithinItsValidity() throws Exception {
        int signAndEncipher = KeyUsage.digitalSignature | KeyUsage.keyEncipherment;
        X509Certificate partner = certificate("CN=Partner", keys(), "CN=Root", rootKeys.getPrivate(), signAndEncipher, 0);
        X509Certificate signOnly = certificate("CN=Signer", keys(), "CN=Root", rootKeys.getPrivate(),
                KeyUsage.nonRepudiation, 0);
        X509Certificate expired = certificate("CN=Old", keys(), "CN=Root", rootKeys.getPrivate(), signAndEncipher, -3);

        assertTrue(CertificateChainValidator.isFullySigningCertificate(partner));
        assertTrue(CertificateChainValidator.isSigningCertificate(signOnly));
        assertFalse(CertificateChainValidator.isFullySigningCertificate(signOnly));
        assertFalse(CertificateChainValidator.isSigningCertificate(root));
        assertTrue(CertificateChainValidator.isWithinValidity(partner));
        assertFalse(CertificateChainValidator.isWithinValidity(expired));
        assertFalse(CertificateChainValidator.isTrustedChainWithAnchor(signOnly, root, signOnly));
        assertFalse(CertificateChainValidator.isTrustedChainWithAnchor(expired, root, expired));
    }

    @Test
    public void aPathIsLinkedOnlyWhenEachCertificateIssuedTheNext() throws Exception {
        KeyPair intermediateKeys = keys();
        X509Certificate intermediate = certificate("CN=Intermediate", intermediateKeys, "CN=Root",
                rootKeys.getPrivate(), KeyUsage.keyCertSign, 0);
        X509Certificate stranger = certificate("CN=Stranger", keys(), "CN=Other", keys().getPrivate(),
                KeyUsage.keyCertSign, 0);
        Certificate[] trusted = {root, intermediate, stranger};

        assertEquals(Collections.singletonList(intermediate), CertificateChainValidator.findIssuers(root, trusted));
        assertTrue(CertificateChainValidator.isPathLinked(
                new LinkedList<Certificate>(Arrays.asList(root, intermediate)), trusted));
        assertFalse(CertificateChainValidator.isPathLinked(
                new LinkedList<Certificate>(Arrays.asList(root, stranger)), trusted));
    }
}
