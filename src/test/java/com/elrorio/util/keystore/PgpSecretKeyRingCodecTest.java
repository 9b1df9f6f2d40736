package com.elrorio.util.keystore;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

public class PgpSecretKeyRingCodecTest {

    private static final Provider BC = new BouncyCastleProvider();

    private static PGPSecretKeyRing ring(String password) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        PGPKeyPair pgpKeyPair = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, keyPair, new Date());
        PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1);
        return new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pgpKeyPair,
                "alice@example.org", sha1, null, null,
                new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256),
                new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_128, sha1).build(password.toCharArray()))
                .generateSecretKeyRing();
    }

    private static void unlock(PGPSecretKeyRing ring, String password) throws PGPException {
        ring.getSecretKey().extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder().setProvider(BC).build()).setProvider(BC).build(password.toCharArray()));
    }

    @Test
    public void readRingIsReEncryptedWithTheNewPassword() throws Exception {
        PGPSecretKeyRing original = ring("old");
        PgpSecretKeyRingCodec codec = new PgpSecretKeyRingCodec(BC, "old".toCharArray(), "new".toCharArray());
        PGPSecretKeyRing read = codec.read(new ByteArrayInputStream(original.getEncoded()));

        assertEquals(original.getSecretKey().getKeyID(), read.getSecretKey().getKeyID());
        unlock(read, "new");
        try {
            unlock(read, "old");
            fail();
        } catch (PGPException expected) {
        }
        assertNotNull(read.getPublicKey());
    }
}
