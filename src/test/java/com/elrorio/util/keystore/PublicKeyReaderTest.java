package com.elrorio.util.keystore;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class PublicKeyReaderTest {

    private static PublicKey rsaKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair().getPublic();
    }

    @Test
    public void readsX509EncodedKeysWithOrWithoutAProvider() throws Exception {
        PublicKey key = rsaKey();
        assertEquals(key, new PublicKeyReader("RSA", null).read(new ByteArrayInputStream(key.getEncoded())));
        assertEquals(key, new PublicKeyReader("RSA", "").read(new ByteArrayInputStream(key.getEncoded())));
        PublicKey withProvider = new PublicKeyReader("RSA", "SunRsaSign").read(new ByteArrayInputStream(key.getEncoded()));
        assertEquals(key, withProvider);
    }

    @Test
    public void failuresBecomeIOExceptions() throws Exception {
        byte[] encoded = rsaKey().getEncoded();
        PublicKeyReader[] readers = {
                new PublicKeyReader("RSA", "NoSuchProvider"),
                new PublicKeyReader("DSA", null),
                new PublicKeyReader("NoSuchAlgorithm", null),
        };
        for (PublicKeyReader reader : readers) {
            try {
                reader.read(new ByteArrayInputStream(encoded));
                fail();
            } catch (IOException expected) {
            }
        }
        try {
            new PublicKeyReader("RSA", null).read(new ByteArrayInputStream(new byte[]{1, 2, 3}));
            fail();
        } catch (IOException expected) {
        }
    }
}
