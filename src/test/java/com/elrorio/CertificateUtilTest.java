package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class CertificateUtilTest {

    private static KeyPair caKeys;
    private static KeyPair leafKeys;
    private static X509Certificate ca;
    private static X509Certificate leaf;

    private static KeyPair keys(String algorithm, int size) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        generator.initialize(size);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(String subject, PublicKey key, String issuer, PrivateKey signer)
            throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(now), new Date(now - 60000L), new Date(now + 3600000L), new X500Name(subject), key);
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    @BeforeClass
    public static void createChain() throws Exception {
        caKeys = keys("RSA", 1024);
        leafKeys = keys("RSA", 1024);
        ca = certificate("CN=Test CA", caKeys.getPublic(), "CN=Test CA", caKeys.getPrivate());
        leaf = certificate("CN=leaf", leafKeys.getPublic(), "CN=Test CA", caKeys.getPrivate());
    }

    @Test
    public void keySizeFollowsTheKeyType() throws Exception {
        assertEquals(1024, CertificateUtil.keySize(caKeys.getPublic()));
        assertEquals(1024, CertificateUtil.keySize(caKeys.getPrivate()));
        assertEquals(256, CertificateUtil.keySize(keys("EC", 256).getPublic()));
        assertEquals(1024, CertificateUtil.keySize(keys("DSA", 1024).getPublic()));
        assertEquals(0, CertificateUtil.keySize(new SecretKeySpec(new byte[16], "AES")));
    }

    @Test
    public void onlyACertificateSignedByItsOwnKeyIsSelfSigned() {
        assertTrue(CertificateUtil.isSelfSigned(ca));
        assertFalse(CertificateUtil.isSelfSigned(leaf));
    }

    @Test
    public void firstCertificateMustNameAndSignTheSecond() throws Exception {
        assertTrue(CertificateUtil.isIssuedBy(ca, leaf));
        assertFalse(CertificateUtil.isIssuedBy(leaf, ca));
        assertFalse(CertificateUtil.isIssuedBy(ca, ca));
        X509Certificate impostor = certificate("CN=Test CA", leafKeys.getPublic(), "CN=Test CA", leafKeys.getPrivate());
        assertFalse(CertificateUtil.isIssuedBy(impostor, leaf));
    }

    @Test
    public void toX509CertificatesKeepsTheOrder() {
        assertArrayEquals(new X509Certificate[] {leaf, ca},
                CertificateUtil.toX509Certificates(new Certificate[] {leaf, ca}));
    }
}
