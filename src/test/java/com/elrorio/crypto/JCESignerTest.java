package com.elrorio.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;

public class JCESignerTest {

    private static final byte[] DATA = "payload".getBytes(StandardCharsets.US_ASCII);

    private static KeyPair keys(String algorithm) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @Test
    public void picksSha1WithRsaForRsaKeysAndSha1WithDsaOtherwise() throws Exception {
        KeyPair rsa = keys("RSA");
        byte[] signed = new JCESigner(rsa).sign(DATA);
        Signature check = Signature.getInstance("SHA1withRSA");
        check.initVerify(rsa.getPublic());
        check.update(DATA);
        assertTrue(check.verify(signed));

        KeyPair dsa = keys("DSA");
        signed = new JCESigner(dsa).sign(DATA);
        check = Signature.getInstance("SHA1withDSA");
        check.initVerify(dsa.getPublic());
        check.update(DATA);
        assertTrue(check.verify(signed));
    }

    @Test
    public void verifyAcceptsOnlyTheMatchingSignature() throws Exception {
        JCESigner signer = new JCESigner(keys("RSA"));
        byte[] signed = signer.sign(DATA);

        assertTrue(signer.verify(DATA, signed));
        assertFalse(signer.verify("other".getBytes(StandardCharsets.US_ASCII), signed));
        assertFalse(new JCESigner(keys("RSA")).verify(DATA, signed));
    }

    @Test
    public void cryptoFailuresBecomeIllegalState() throws Exception {
        KeyPair rsa = keys("RSA");
        JCESigner unknown = new JCESigner("NoSuchAlgorithm", rsa.getPublic(), rsa.getPrivate());
        try {
            unknown.sign(DATA);
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            new JCESigner(rsa).verify(DATA, new byte[] {1, 2, 3});
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
