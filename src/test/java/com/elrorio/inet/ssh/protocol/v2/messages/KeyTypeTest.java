package com.elrorio.inet.ssh.protocol.v2.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.KeyPairGenerator;
import org.junit.Test;

public class KeyTypeTest {

    private static KeyPairGenerator generator(String algorithm) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        generator.initialize(1024);
        return generator;
    }

    @Test
    public void namesTheSshKeyTypeOfAJceKeyOrAlgorithm() throws Exception {
        assertEquals("ssh-rsa", KeyType.identifierFor(generator("RSA").generateKeyPair().getPublic()));
        assertEquals("ssh-dss", KeyType.identifierFor(generator("DSA").generateKeyPair().getPrivate()));

        assertEquals("ssh-rsa", KeyType.nameOf("RSA"));
        assertEquals("ecdsa-sha2-nistp256", KeyType.nameOf("EC"));
        assertArrayEquals(new String[] {"ssh-rsa", "ssh-dss", "ecdsa-sha2-nistp256", "ecdsa-sha2-nistp384",
                "ecdsa-sha2-nistp521"}, KeyType.identifiers());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnAlgorithmWithoutSshKeyType() {
        KeyType.nameOf("Ed25519");
    }
}
