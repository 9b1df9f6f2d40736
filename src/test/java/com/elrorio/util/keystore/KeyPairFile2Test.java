package com.elrorio.util.keystore;

import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class KeyPairFile2Test {

    private static class StoreFile implements DataSourceFile<KeyStore> {
        final KeyStore store;
        DataSource copiedFrom;

        StoreFile(KeyStore store) { this.store = store; }
        public boolean writeAllowed() { return false; }
        public boolean readAllowed() { return true; }
        public void write(KeyStore element) { throw new UnsupportedOperationException(); }
        public KeyStore read() { return store; }
        public DataSourceFile<KeyStore> copy(DataSource source) {
            StoreFile copy = new StoreFile(store);
            copy.copiedFrom = source;
            return copy;
        }
    }

    private static KeyPair keys;
    private static KeyStore store;

    private static synchronized KeyStore store() throws Exception {
        if (store == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
            X500Name name = new X500Name("CN=pair");
            Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                    name, BigInteger.ONE, new Date(0), new Date(4102444800000L), name, keys.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
            store = KeyStore.getInstance("JKS");
            store.load(null, null);
            store.setKeyEntry("pair", keys.getPrivate(), "keypass".toCharArray(), new Certificate[]{certificate});
            store.setCertificateEntry("trusted", certificate);
        }
        return store;
    }

    @Test
    public void readsThePrivateKeyAndTheChainsPublicKey() throws Exception {
        KeyPair pair = new KeyPairFile2(new StoreFile(store()), "pair", "keypass").read();
        assertEquals(keys.getPrivate(), pair.getPrivate());
        assertEquals(keys.getPublic(), pair.getPublic());
    }

    @Test
    public void missingKeyOrWrongPasswordFails() throws Exception {
        String[][] cases = {{"absent", "keypass"}, {"trusted", "keypass"}, {"pair", "wrong"}};
        for (String[] c : cases) {
            try {
                new KeyPairFile2(new StoreFile(store()), c[0], c[1]).read();
                fail(c[0] + "/" + c[1]);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void writeIsRefusedAndCopyMovesTheStoreFile() throws Exception {
        StoreFile storeFile = new StoreFile(store());
        KeyPairFile2 file = new KeyPairFile2(storeFile, "pair", "keypass");
        try {
            file.write(keys);
            fail();
        } catch (IOException expected) {
        }
        DataSource target = new DataSource() {
            public boolean writeAllowed() { return true; }
            public boolean readAllowed() { return true; }
            public java.io.InputStream getInputStream() { return null; }
            public java.io.OutputStream getOutputStream() { return null; }
        };
        DataSourceFile<KeyPair> copy = file.copy(target);
        assertEquals(keys.getPrivate(), copy.read().getPrivate());
        assertEquals(false, copy.writeAllowed());
    }
}
