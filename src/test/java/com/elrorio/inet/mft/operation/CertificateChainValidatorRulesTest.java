package com.elrorio.inet.mft.operation;

import static org.junit.Assert.assertFalse;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class CertificateChainValidatorRulesTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static KeyPair rootKeys;
    private static X509Certificate root;
    private static long serial = System.currentTimeMillis();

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

    private static X509Certificate certificate(String subject, KeyPair keys, String issuer, PrivateKey signer, int usage,
            long shiftDays) throws Exception {
        long now = System.currentTimeMillis() + shiftDays * DAY;
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(serial++), new Date(now - DAY), new Date(now + DAY), new X500Name(subject),
                keys.getPublic());
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    @Test
    public void aChainIsNotTrustedForACertificateThatCannotSignOrIsOutOfItsValidity() throws Exception {
        X509Certificate encipherOnly = certificate("CN=Box", keys(), "CN=Root", rootKeys.getPrivate(),
                KeyUsage.keyEncipherment, 0);
        X509Certificate expired = certificate("CN=Old", keys(), "CN=Root", rootKeys.getPrivate(),
                KeyUsage.digitalSignature, -3);
        X509Certificate notYetValid = certificate("CN=New", keys(), "CN=Root", rootKeys.getPrivate(),
                KeyUsage.nonRepudiation, 3);
        assertFalse(CertificateChainValidator.isTrustedChain(encipherOnly, root));
        assertFalse(CertificateChainValidator.isTrustedChain(expired, root));
        assertFalse(CertificateChainValidator.isTrustedChain(notYetValid, root));
    }
}
