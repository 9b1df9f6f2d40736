package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class JceEncryptionTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void encryptsAPacketInPlaceAcrossCallsAndDecryptsIt() throws Exception {
        byte[] plain = "an ssh packet of forty-eight bytes, in 3 blocks".getBytes(StandardCharsets.US_ASCII);
        plain = Arrays.copyOf(plain, 48);
        Cipher jdk = Cipher.getInstance("AES/CTR/NoPadding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        byte[] expected = jdk.doFinal(plain);

        Encryption encrypt = JceEncryption.encryptionFor("AES/CTR/NoPadding", (String) null, KEY, IV, Cipher.ENCRYPT_MODE);
        assertEquals(16, encrypt.blockLength());
        byte[] data = plain.clone();
        encrypt.apply(data, 0, 16, data, 0);
        encrypt.apply(data, 16, 32, data, 16);
        assertArrayEquals(expected, data);

        Encryption decrypt = JceEncryption.encryptionFor("AES/CTR/NoPadding", (String) null, KEY, IV, Cipher.DECRYPT_MODE);
        byte[] back = new byte[48];
        decrypt.apply(data, 0, 48, back, 0);
        assertArrayEquals(plain, back);

        // an empty IV inits the cipher without one
        Encryption ecb = JceEncryption.encryptionFor("AES/ECB/NoPadding", (String) null, KEY, new byte[0], Cipher.ENCRYPT_MODE);
        Cipher jdkEcb = Cipher.getInstance("AES/ECB/NoPadding");
        jdkEcb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        byte[] block = Arrays.copyOf(plain, 16);
        ecb.apply(block, 0, 16, block, 0);
        assertArrayEquals(jdkEcb.doFinal(Arrays.copyOf(plain, 16)), block);
    }

    @Test
    public void reportsAnUnknownCipherOrABadKeyAsAnOperationException() {
        String[][] cases = {{"NoSuchCipher/CBC/NoPadding", "16"}, {"AES/CTR/NoPadding", "5"}};
        for (String[] c : cases) {
            try {
                JceEncryption.encryptionFor(c[0], (String) null, Arrays.copyOf(KEY, Integer.parseInt(c[1])), IV,
                        Cipher.ENCRYPT_MODE);
                fail("accepted " + c[0] + " with a key of " + c[1]);
            } catch (Encryption.OperationException expected) {
            }
        }
    }
}
