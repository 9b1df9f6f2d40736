package talletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;

import org.junit.Test;

public class RSApkcs1RulesTest {

    private static final int LEN = 128;

    /** Raw RSA of a hand-made block with the given key, padded to the modulus length. */
    private static byte[] raw(RSAKey key, byte[] block) {
        return pad(Utils.toByteArray(new RSA(key).performOp(new BigInteger(1, block))));
    }

    private static byte[] pad(byte[] b) {
        byte[] out = new byte[LEN];
        System.arraycopy(b, 0, out, LEN - b.length, b.length);
        return out;
    }

    private static byte[] block(int first, int type, int paddingLength, int paddingByte, boolean separator) {
        byte[] block = new byte[LEN];
        block[0] = (byte) first;
        block[1] = (byte) type;
        Arrays.fill(block, 2, LEN, (byte) 'm');
        Arrays.fill(block, 2, 2 + paddingLength, (byte) paddingByte);
        if (separator) {
            block[2 + paddingLength] = 0;
        }
        return block;
    }

    @Test
    public void malformedBlocksAreRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPrivateCrtKey jdk = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
        RSAPublicKey publicKey = new RSAPublicKey(jdk.getModulus(), jdk.getPublicExponent());
        RSAPrivateKey privateKey = new RSAPrivateKey(jdk.getModulus(), jdk.getPrivateExponent());
        RSApkcs1 verify = new RSApkcs1();
        verify.decryptionKey = publicKey;
        RSApkcs1 decrypt = new RSApkcs1();
        decrypt.decryptionKey = privateKey;

        // well-formed: type 1 with eight 0xFF bytes, type 2 with eight random bytes
        byte[] message = new byte[LEN - 11];
        Arrays.fill(message, (byte) 'm');
        assertArrayEquals(message, verify.decrypt(raw(privateKey, block(0, 1, 8, 0xFF, true))));
        assertArrayEquals(new byte[LEN - 11], decrypt.decrypt(raw(publicKey, zeroMessage())));

        assertNull(verify.decrypt(pad(Utils.toByteArray(jdk.getModulus()))));
        assertNull(verify.decrypt(raw(privateKey, block(1, 1, 8, 0xFF, true))));
        assertNull(verify.decrypt(raw(privateKey, block(0, 3, 8, 0xFF, true))));
        assertNull(verify.decrypt(raw(privateKey, block(0, 1, 7, 0xFF, true))));
        assertNull(verify.decrypt(raw(privateKey, block(0, 1, 8, 0xFE, true))));
        assertNull(verify.decrypt(raw(privateKey, block(0, 1, LEN - 2, 0xFF, false))));
        assertNull(decrypt.decrypt(raw(publicKey, block(0, 2, 7, 0x5A, true))));
        assertNull(decrypt.decrypt(raw(publicKey, block(0, 2, LEN - 2, 0x5A, false))));
    }

    private static byte[] zeroMessage() {
        byte[] block = block(0, 2, 8, 0x5A, true);
        Arrays.fill(block, 11, LEN, (byte) 0);
        return block;
    }
}
