package com.elrorio.pgp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class PgpKeystoreTest {

    private static PGPSecretKeyRing secretRing;
    private static PGPPublicKeyRing publicRing;

    @BeforeClass
    public static void generateKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        PGPKeyPair pgpKeyPair = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, keyPair, new Date());
        PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1);
        PGPKeyRingGenerator rings = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pgpKeyPair,
                "alice@example.org", sha1, null, null,
                new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256),
                new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_128, sha1).build("pw".toCharArray()));
        secretRing = rings.generateSecretKeyRing();
        publicRing = rings.generatePublicKeyRing();
    }

    @Test
    public void aPublicKeyIsTakenFromTheSecretRingWhenNoPublicRingHasTheAlias() {
        PgpKeystore keystore = new PgpKeystore();
        keystore.add("bob", secretRing);
        PGPPublicKeyRing derived = keystore.findPublicKey("bob");
        assertEquals(secretRing.getPublicKey().getKeyID(), derived.getPublicKey().getKeyID());
        assertNull(keystore.findPublicKey("nobody"));
        assertNull(keystore.findSecretKey("nobody"));
    }

    @Test
    public void aliasesListTheRingsAdded() {
        PgpKeystore keystore = new PgpKeystore();
        keystore.add("alice", publicRing);
        keystore.add("alice", publicRing);
        keystore.add("alice-secret", secretRing);
        assertArrayEquals(new String[] {"alice"}, keystore.getPublicAliases());
        assertArrayEquals(new String[] {"alice-secret"}, keystore.getSecretAliases());
        assertSame(publicRing, keystore.findPublicKey("alice"));
        assertSame(secretRing, keystore.findSecretKey("alice-secret"));
    }

    @Test
    public void aliasesMustBeGiven() {
        PgpKeystore keystore = new PgpKeystore();
        try {
            keystore.add("", publicRing);
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            keystore.add("x", (PGPPublicKeyRing) null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
