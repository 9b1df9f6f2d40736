package com.elrorio.util.keystore;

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

public class CertificateKeyUtilsRulesTest {

    private static long serial = 1;

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(String subject, KeyPair keys, String issuer, PrivateKey signer)
            throws Exception {
        long now = System.currentTimeMillis();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(serial++), new Date(now - 60000), new Date(now + 60000), new X500Name(subject),
                keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    @Test
    public void tellsSelfSignedCertificatesAndWhichCertificateSignedAnother() throws Exception {
        KeyPair rootKeys = keys();
        X509Certificate root = certificate("CN=Root", rootKeys, "CN=Root", rootKeys.getPrivate());
        X509Certificate leaf = certificate("CN=Leaf", keys(), "CN=Root", rootKeys.getPrivate());
        KeyPair impostorKeys = keys();
        X509Certificate impostor = certificate("CN=Root", impostorKeys, "CN=Root", impostorKeys.getPrivate());

        assertTrue(CertificateKeyUtils.isSelfSigned(root));
        assertFalse(CertificateKeyUtils.isSelfSigned(leaf));

        // the first argument is the signing certificate, the second the one it signed
        assertTrue(CertificateKeyUtils.isIssuedBy(root, leaf));
        assertFalse(CertificateKeyUtils.isIssuedBy(leaf, root));
        assertFalse("same name, other key", CertificateKeyUtils.isIssuedBy(impostor, leaf));
        assertFalse("a certificate is not its own issuer", CertificateKeyUtils.isIssuedBy(root, root));
    }
}
