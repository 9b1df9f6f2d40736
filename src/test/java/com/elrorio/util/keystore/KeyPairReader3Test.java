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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class KeyPairReader3Test {

    private static KeyPair keys;
    private static byte[] storeBytes;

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

    @BeforeClass
    public static void createStore() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=pair");
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(0), new Date(4102444800000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(null, null);
        store.setKeyEntry("pair", keys.getPrivate(), "keypass".toCharArray(), new Certificate[]{certificate});
        store.setCertificateEntry("trusted", certificate);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, "storepass".toCharArray());
        storeBytes = out.toByteArray();
    }

    @Test
    public void readsThePrivateKeyWithThePublicKeyOfItsChain() throws Exception {
        KeyPair pair = new KeyPairReader3(JKS, "pair", "keypass").read(new ByteArrayInputStream(storeBytes));
        assertEquals(keys.getPrivate(), pair.getPrivate());
        assertEquals(keys.getPublic(), pair.getPublic());
    }

    @Test
    public void missingKeyWrongPasswordOrUnreadableStoreFails() throws Exception {
        String[][] cases = {{"absent", "keypass"}, {"trusted", "keypass"}, {"pair", "wrong"}};
        for (String[] c : cases) {
            try {
                new KeyPairReader3(JKS, c[0], c[1]).read(new ByteArrayInputStream(storeBytes));
                fail(c[0] + "/" + c[1]);
            } catch (IOException expected) {
            }
        }
        try {
            new KeyPairReader3(JKS, "pair", "keypass").read(new ByteArrayInputStream(new byte[]{1, 2}));
            fail();
        } catch (IOException expected) {
        }
    }
}
