package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class JceEncryptionRulesTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void aNamedOrGivenProviderBuildsTheSameCipherAndABareAlgorithmNamesTheKey() throws Exception {
        byte[] plain = "sixteen byte blk".getBytes(StandardCharsets.US_ASCII);
        Cipher jdk = Cipher.getInstance("AES/CBC/NoPadding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        byte[] expected = jdk.doFinal(plain);

        Provider sun = Security.getProvider("SunJCE");
        byte[] viaObject = new byte[16];
        JceEncryption.encryptionFor("AES/CBC/NoPadding", sun, KEY, IV, Cipher.ENCRYPT_MODE)
                .apply(plain, 0, 16, viaObject, 0);
        assertArrayEquals(expected, viaObject);
        byte[] viaName = new byte[16];
        JceEncryption.encryptionFor("AES/CBC/NoPadding", "SunJCE", KEY, IV, Cipher.ENCRYPT_MODE)
                .apply(plain, 0, 16, viaName, 0);
        assertArrayEquals(expected, viaName);

        Cipher bare = Cipher.getInstance("AES");
        bare.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        byte[] block = new byte[16];
        JceEncryption.encryptionFor("AES", (Provider) null, KEY, new byte[0], Cipher.ENCRYPT_MODE)
                .apply(plain, 0, 16, block, 0);
        assertArrayEquals(bare.update(plain), block);
    }

    @Test
    public void anUnknownProviderOrATooSmallTargetIsAnOperationException() throws Exception {
        try {
            JceEncryption.encryptionFor("AES/CBC/NoPadding", "NoSuchProvider", KEY, IV, Cipher.ENCRYPT_MODE);
            fail("an unknown provider must be refused");
        } catch (Encryption.OperationException expected) {
        }
        try {
            JceEncryption.encryptionFor("AES/CBC/NoPadding", (Provider) null, new byte[3], IV, Cipher.ENCRYPT_MODE);
            fail("a 3 byte AES key must be refused");
        } catch (Encryption.OperationException expected) {
        }
        Encryption encryption = JceEncryption.encryptionFor("AES/CBC/NoPadding", (String) null, KEY, IV,
                Cipher.ENCRYPT_MODE);
        try {
            encryption.apply(new byte[32], 0, 32, new byte[8], 0);
            fail("the output must not overrun the target");
        } catch (Encryption.OperationException expected) {
        }
    }
}
