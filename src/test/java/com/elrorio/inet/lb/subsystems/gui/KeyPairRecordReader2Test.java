package com.elrorio.inet.lb.subsystems.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.util.keystore.KeyPairRecord;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class KeyPairRecordReader2Test {

    static KeyPair rsa() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    static Certificate selfSigned(KeyPair pair, String cn) throws Exception {
        X500Name name = new X500Name("CN=" + cn);
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                now, new Date(now.getTime() + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
    }

    /** Importing by alias yields that entry's private key (opened with the key password), its chain, and the public key of the chain's first certificate. */
    @Test
    public void readsNamedKeyEntry() throws Exception {
        KeyPair other = rsa();
        KeyPair own = rsa();
        Certificate[] chain = {selfSigned(own, "own")};
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("other", other.getPrivate(), "pw".toCharArray(), new Certificate[] {selfSigned(other, "other")});
        ks.setKeyEntry("own", own.getPrivate(), "pw".toCharArray(), chain);

        KeyPairRecord record = new KeyPairRecordReader2(in -> ks, "own", "pw").read(null);
        assertEquals(own.getPrivate(), record.getPrivate());
        assertEquals(own.getPublic(), record.getPublic());
        assertArrayEquals(chain, record.getCertificates());
    }
}
