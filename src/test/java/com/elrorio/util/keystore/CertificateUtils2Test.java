package com.elrorio.util.keystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class CertificateUtils2Test {

    public static KeyPair rsa(int bits) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(bits);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(String issuer, PrivateKey signer, String subject, KeyPair subjectKeys)
            throws Exception {
        return certificate(issuer, signer, subject, subjectKeys, new Date(System.currentTimeMillis() + 86400000L));
    }

    public static X509Certificate certificate(String issuer, PrivateKey signer, String subject, KeyPair subjectKeys,
            Date notAfter) throws Exception {
        Date notBefore = new Date(notAfter.getTime() - 2 * 86400000L);
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(System.nanoTime()), notBefore, notAfter, new X500Name(subject), subjectKeys.getPublic());
        return new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    @Test
    public void tellsTheIssuerOfACertificateByNameAndSignature() throws Exception {
        KeyPair caKeys = rsa(1024);
        KeyPair leafKeys = rsa(1024);
        X509Certificate ca = certificate("CN=Test CA", caKeys.getPrivate(), "CN=Test CA", caKeys);
        X509Certificate leaf = certificate("CN=Test CA", caKeys.getPrivate(), "CN=ftp.example.org", leafKeys);
        // same name as the CA, other key: the leaf's signature does not verify with it
        X509Certificate impostor = certificate("CN=Test CA", leafKeys.getPrivate(), "CN=Test CA", leafKeys);

        assertTrue(CertificateUtils2.isSelfSigned(ca));
        assertFalse(CertificateUtils2.isSelfSigned(leaf));
        assertTrue(CertificateUtils2.isIssuedBy(ca, leaf));
        assertFalse(CertificateUtils2.isIssuedBy(leaf, ca));
        assertFalse(CertificateUtils2.isIssuedBy(ca, ca));
        assertFalse(CertificateUtils2.isIssuedBy(impostor, leaf));
    }

    @Test
    public void givesTheKeySizeOfRsaAndDsaKeys() throws Exception {
        assertEquals(1024, CertificateUtils2.keySize(rsa(1024).getPublic()));
        KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA");
        dsa.initialize(2048);
        assertEquals(2048, CertificateUtils2.keySize(dsa.generateKeyPair().getPrivate()));
    }
}
