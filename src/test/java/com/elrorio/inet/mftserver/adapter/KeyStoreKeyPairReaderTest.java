package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import org.junit.BeforeClass;
import org.junit.Test;

public class KeyStoreKeyPairReaderTest {

    private static KeyPair keys;
    private static Certificate certificate;

    @BeforeClass
    public static void createKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=server");
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(0), new Date(4102444800000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    private static KeyPairRecord read(final KeyStore store, String alias, String password) throws IOException {
        DataReader<KeyStore> storeReader = new DataReader<KeyStore>() {
            public KeyStore read(InputStream in) {
                return store;
            }
        };
        return new KeyStoreKeyPairReader(storeReader, alias, password, new ConstructorTag())
                .read(new ByteArrayInputStream(new byte[0]));
    }

    private static KeyStore store(boolean withKey) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(null, null);
        for (int i = 0; i < 3; i++) {
            store.setCertificateEntry("ca" + i, certificate);
        }
        if (withKey) {
            store.setKeyEntry("server", keys.getPrivate(), "secret".toCharArray(), new Certificate[] {certificate});
        }
        return store;
    }

    @Test
    public void readsTheNamedKeyOrTheFirstKeyEntryWhenNoAliasIsGiven() throws Exception {
        KeyStore store = store(true);
        KeyPairRecord named = read(store, "server", "secret");
        assertEquals(keys.getPrivate(), named.getPrivate());
        assertEquals(keys.getPublic(), named.getPublic());
        assertArrayEquals(new Certificate[] {certificate}, named.getCertificates());

        KeyPairRecord found = read(store, "", "secret");
        assertEquals(keys.getPrivate(), found.getPrivate());
    }

    @Test
    public void reportsWrongPasswordsAndMissingKeysAsIOException() throws Exception {
        Object[][] cases = {
            {store(true), "server", "wrong"},
            {store(true), "absent", "secret"},
            {store(false), "", "secret"},
        };
        for (int i = 0; i < cases.length; i++) {
            try {
                read((KeyStore) cases[i][0], (String) cases[i][1], (String) cases[i][2]);
                fail("case " + i + " must fail");
            } catch (IOException expected) {
                // every failure reaches the caller as IOException
            }
        }
    }
}
