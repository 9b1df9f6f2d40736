package talletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;

public class RSAMDSignatureTest {

    private static final byte[] SHA1_DIGEST_INFO = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a,
            0x05, 0x00, 0x04, 0x14};

    @Test
    public void signsAndVerifiesPkcs1Sha1SignaturesTheWayTheJdkDoes() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair jdkPair = generator.generateKeyPair();
        byte[] document = "licence: 25 users".getBytes(StandardCharsets.US_ASCII);

        // the PKCS#8 form that the JDK writes is read into a PKCS#1 key
        RSAPrivateKey privateKey = new RSAPrivateKey(new ByteArrayInputStream(jdkPair.getPrivate().getEncoded()));
        RSAPublicKey publicKey = privateKey.getPublicKey();

        Signature jdk = Signature.getInstance("SHA1withRSA");
        jdk.initSign(jdkPair.getPrivate());
        jdk.update(document);
        byte[] jdkSignature = jdk.sign();
        assertTrue(new RSAMDSignature(publicKey, jdkSignature, document).verify());
        assertFalse(new RSAMDSignature(publicKey, jdkSignature, "licence: 250 users".getBytes()).verify());

        ByteArrayOutputStream digestInfo = new ByteArrayOutputStream();
        digestInfo.write(SHA1_DIGEST_INFO);
        digestInfo.write(java.security.MessageDigest.getInstance("SHA-1").digest(document));
        byte[] ours = new RSAMDSignature(privateKey, digestInfo.toByteArray()).sign();
        assertArrayEquals(jdkSignature, ours);
    }
}
