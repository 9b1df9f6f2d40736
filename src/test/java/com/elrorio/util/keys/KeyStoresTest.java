package com.elrorio.util.keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class KeyStoresTest {

    private static Certificate selfSigned() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=test");
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                now, new Date(now.getTime() + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
    }

    @Test
    public void separatesKeyAliasesFromCertificateAliases() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        assertFalse(KeyStores.hasKeyEntries(store));
        assertFalse(KeyStores.hasCertificateEntries(store));

        Certificate certificate = selfSigned();
        store.setKeyEntry("secret", new SecretKeySpec(new byte[16], "AES"), "pw".toCharArray(), null);
        store.setCertificateEntry("trusted", certificate);

        assertArrayEquals(new String[] {"secret"}, KeyStores.listKeyAliases(store));
        assertArrayEquals(new String[] {"trusted"}, KeyStores.listCertificateAliases(store));
        assertEquals(Arrays.asList(certificate), KeyStores.getCertificates(store));
        assertTrue(KeyStores.hasKeyEntries(store));

        KeyStores.addCertificates(store, certificate, certificate);
        assertEquals(3, KeyStores.listCertificateAliases(store).length);
        assertEquals(4, KeyStores.listAliases(store).length);
    }
}
