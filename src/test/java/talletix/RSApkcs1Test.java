package talletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Random;

import javax.crypto.Cipher;

import org.junit.Test;

public class RSApkcs1Test {

    @Test
    public void encryptsAndDecryptsWithPkcs1PaddingTheWayTheJdkDoes() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPrivateCrtKey jdkPrivate = (RSAPrivateCrtKey) pair.getPrivate();
        RSAPublicKey publicKey = new RSAPublicKey(jdkPrivate.getModulus(), jdkPrivate.getPublicExponent());
        RSAPrivateKey privateKey = new RSAPrivateKey(jdkPrivate.getModulus(), jdkPrivate.getPrivateExponent());
        final Random random = new Random(7);
        byte[] message = "session key 0123456789".getBytes(StandardCharsets.US_ASCII);

        RSApkcs1 rsa = new RSApkcs1();
        rsa.rbs = new RandomBitsSource() {
            public byte randomByte() {
                return (byte) random.nextInt(256);
            }

            public void seed(byte[] seed) {
            }
        };

        // type 2 (public key) blocks: the JDK reads ours and we read the JDK's
        rsa.encryptionKey = publicKey;
        byte[] cipherText = rsa.encrypt(message);
        assertEquals(128, cipherText.length);
        Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        jdk.init(Cipher.DECRYPT_MODE, jdkPrivate);
        assertArrayEquals(message, jdk.doFinal(cipherText));
        jdk.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        rsa.decryptionKey = privateKey;
        assertArrayEquals(message, rsa.decrypt(jdk.doFinal(message)));

        // type 1 (private key) blocks are read back with the public key only
        rsa.encryptionKey = privateKey;
        byte[] signed = rsa.encrypt(message);
        rsa.decryptionKey = publicKey;
        assertArrayEquals(message, rsa.decrypt(signed));
        // a block of the wrong type for the reading key is refused even when the numbers fit
        rsa.decryptionKey = new RSAPrivateKey(jdkPrivate.getModulus(), jdkPrivate.getPublicExponent());
        assertNull(rsa.decrypt(signed));
        rsa.decryptionKey = new RSAPublicKey(jdkPrivate.getModulus(), jdkPrivate.getPrivateExponent());
        assertNull(rsa.decrypt(cipherText));

        assertNull(rsa.encrypt(new byte[128 - 10]));
        assertNull(rsa.decrypt(new byte[127]));
    }
}
