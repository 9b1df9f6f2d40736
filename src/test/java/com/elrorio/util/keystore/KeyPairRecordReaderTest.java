package com.elrorio.util.keystore;

import com.elrorio.util.io.DataReader;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class KeyPairRecordReaderTest {

    private static KeyPair keys;
    private static Certificate certificate;
    private static byte[] storeBytes;
    private static byte[] trustOnlyBytes;

    private static final DataReader<KeyStore> JKS = new DataReader<KeyStore>() {
        public KeyStore read(InputStream in) throws IOException {
            try {
                KeyStore keyStore = KeyStore.getInstance("JKS");
                keyStore.load(in, "storepass".toCharArray());
                return keyStore;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    };

    private static byte[] store(boolean withKey) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(null, null);
        // a certificate entry that an empty alias must pass over
        store.setCertificateEntry("trusted", certificate);
        if (withKey) {
            store.setKeyEntry("pair", keys.getPrivate(), "keypass".toCharArray(), new Certificate[]{certificate});
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, "storepass".toCharArray());
        return out.toByteArray();
    }

    @BeforeClass
    public static void createStore() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=pair");
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(0), new Date(4102444800000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        storeBytes = store(true);
        trustOnlyBytes = store(false);
    }

    @Test
    public void readsTheNamedKeyWithItsChainAndTheChainsPublicKey() throws Exception {
        KeyPairRecord record = new KeyPairRecordReader(JKS, "pair", "keypass").read(new ByteArrayInputStream(storeBytes));
        assertEquals(keys.getPrivate(), record.getPrivate());
        assertEquals(keys.getPublic(), record.getPublic());
        assertArrayEquals(new Certificate[]{certificate}, record.getCertificates());
    }

    @Test
    public void emptyAliasTakesTheFirstKeyEntryAndSkipsCertificateEntries() throws Exception {
        KeyPairRecord record = new KeyPairRecordReader(JKS, "", "keypass").read(new ByteArrayInputStream(storeBytes));
        assertEquals(keys.getPrivate(), record.getPrivate());
        assertEquals(keys.getPublic(), record.getPublic());
    }

    @Test
    public void missingKeyWrongPasswordOrAStoreWithoutKeysFail() throws Exception {
        String[][] cases = {{"absent", "keypass"}, {"trusted", "keypass"}, {"pair", "wrong"}};
        for (String[] c : cases) {
            try {
                new KeyPairRecordReader(JKS, c[0], c[1]).read(new ByteArrayInputStream(storeBytes));
                fail(c[0] + "/" + c[1]);
            } catch (IOException expected) {
            }
        }
        try {
            new KeyPairRecordReader(JKS, "", "keypass").read(new ByteArrayInputStream(trustOnlyBytes));
            fail();
        } catch (IOException expected) {
        }
    }
}
