package com.elrorio.pgp.bc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.util.keystore.KeyPairRecord;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.util.Date;

import org.junit.Test;

public class BCPgpFactoryTest {

    private static KeyPair generate(String algorithm, int size) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        generator.initialize(size);
        return generator.generateKeyPair();
    }

    /** RSA and DSA keys are turned into PGP keys, while a key of another algorithm is refused by name. */
    @Test
    public void onlyKeysOfAPgpAlgorithmAreAccepted() throws Exception {
        BCPgpFactory factory = new BCPgpFactory();
        KeyPair rsa = generate("RSA", 1024);
        assertNotNull(factory.getVerifier(rsa.getPublic()));
        assertNotNull(factory.getSigner(new KeyPairRecord(rsa, new Certificate[0], new Date())));
        assertNotNull(factory.getVerifier(generate("DSA", 1024).getPublic()));

        KeyPair ec = generate("EC", 256);
        try {
            factory.getVerifier(ec.getPublic());
            fail("an EC key was taken as a PGP key");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("EC"));
        }
        try {
            factory.getSigner(new KeyPairRecord(ec, new Certificate[0], new Date()));
            fail("an EC key was taken as a PGP signing key");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("EC"));
        }
    }
}
