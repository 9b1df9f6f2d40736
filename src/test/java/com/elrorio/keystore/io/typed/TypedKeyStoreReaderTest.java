package com.elrorio.keystore.io.typed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class TypedKeyStoreReaderTest {

    /** A key store written with the password reads back with its entries, through the default providers when the named one is absent. */
    @Test
    public void storeWrittenWithPasswordReadsBack() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        byte[] key = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        KeyStore.PasswordProtection prot = new KeyStore.PasswordProtection("secret".toCharArray());
        ks.setEntry("k", new KeyStore.SecretKeyEntry(new SecretKeySpec(key, "AES")), prot);

        TypedKeyStoreReader codec = new TypedKeyStoreReader("PKCS12", "NoSuchProvider", "secret");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.serialize(ks, out);
        KeyStore read = codec.deserialize(new ByteArrayInputStream(out.toByteArray()));

        assertTrue(read.containsAlias("k"));
        assertArrayEquals(key, read.getKey("k", "secret".toCharArray()).getEncoded());
    }
}
