package talletix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

import org.junit.Test;

public class RSAMDSignatureRulesTest {

    private static byte[] jdkSign(String algorithm, PrivateKey key, byte[] document) throws Exception {
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(key);
        signature.update(document);
        return signature.sign();
    }

    @Test
    public void acceptsMd5ButNoOtherDigestAndNoSignatureOfAnotherKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        KeyPair other = generator.generateKeyPair();
        byte[] document = "licence: 25 users".getBytes(StandardCharsets.US_ASCII);
        RSAPublicKey publicKey = new RSAPrivateKey(new ByteArrayInputStream(pair.getPrivate().getEncoded())).getPublicKey();

        byte[] md5 = jdkSign("MD5withRSA", pair.getPrivate(), document);
        assertTrue(new RSAMDSignature(publicKey, md5, document).verify());
        assertFalse(new RSAMDSignature(publicKey, md5, "licence: 26 users".getBytes(StandardCharsets.US_ASCII)).verify());

        assertFalse(new RSAMDSignature(publicKey, jdkSign("SHA256withRSA", pair.getPrivate(), document), document).verify());
        assertFalse(new RSAMDSignature(publicKey, jdkSign("SHA1withRSA", other.getPrivate(), document), document).verify());
    }
}
