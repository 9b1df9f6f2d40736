package com.elrorio.inet.ssh.util.keyreader.putty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

public class RecordTest {

    private static final IKeyFactory KEYS = new IKeyFactory() {
        public String getPassphrase() {
            return "secret";
        }

        public Key createKey(String algorithm, int keySize) {
            byte[] key = new byte[keySize];
            Arrays.fill(key, (byte) 7);
            return new SecretKeySpec(key, algorithm);
        }

        public byte[] createIv(int length) {
            return new byte[length];
        }
    };

    private static CipherFactory ciphers() {
        CipherFactory factory = new CipherFactory();
        factory.add("aes256-cbc", "AES/CBC/NoPadding", 32);
        return factory;
    }

    @Test
    public void encryptsThePrivateDataAndDecryptsItBack() throws Exception {
        byte[] privateData = new byte[32];
        for (int i = 0; i < privateData.length; i++) {
            privateData[i] = (byte) i;
        }
        Record plain = new Record("ssh-rsa", "none", "me@host", new byte[] {1, 2}, privateData, "mac");
        assertFalse(plain.isEncrypted());
        assertSame(plain, plain.decrypt(ciphers(), KEYS));

        Record encrypted = plain.encrypt("aes256-cbc", ciphers(), KEYS);
        assertTrue(encrypted.isEncrypted());
        assertEquals("aes256-cbc", encrypted.getEncryptionAlgorithm());
        assertEquals("ssh-rsa", encrypted.getAlgorithm());
        assertFalse(Arrays.equals(privateData, encrypted.getPrivateKeyData()));
        assertArrayEquals(new byte[] {1, 2}, encrypted.getPublicKeyData());

        Record decrypted = encrypted.decrypt(ciphers(), KEYS);
        assertFalse(decrypted.isEncrypted());
        assertArrayEquals(privateData, decrypted.getPrivateKeyData());
        assertEquals("me@host", decrypted.getComment());
    }

    @Test
    public void reportsAnUnknownCipherOrDataThatDoesNotFitTheBlockAsAFormatError() {
        Record unknown = new Record("ssh-rsa", "twofish-cbc", "", new byte[0], new byte[16], "mac");
        Record ragged = new Record("ssh-rsa", "aes256-cbc", "", new byte[0], new byte[15], "mac");
        for (Record record : new Record[] {unknown, ragged}) {
            try {
                record.decrypt(ciphers(), KEYS);
                fail(record.getEncryptionAlgorithm());
            } catch (FormatException expected) {
                // not decryptable
            }
        }
    }
}
