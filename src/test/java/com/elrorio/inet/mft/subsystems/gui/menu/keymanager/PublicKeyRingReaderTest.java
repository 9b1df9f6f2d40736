package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.junit.Test;

public class PublicKeyRingReaderTest {

    private static PGPPublicKeyRing ring(String userId) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        PGPKeyPair pair = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, g.generateKeyPair(), new Date());
        return new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pair, userId,
                new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1), null, null,
                new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA1),
                new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.NULL).build(null)).generatePublicKeyRing();
    }

    /** An armored or a binary public key ring is read back whole, under the primary key's first user id as alias. */
    @Test
    public void readsArmoredAndBinaryRingsUnderTheirUserId() throws Exception {
        PGPPublicKeyRing ring = ring("Alice <alice@example.org>");
        ByteArrayOutputStream armored = new ByteArrayOutputStream();
        ArmoredOutputStream aos = new ArmoredOutputStream(armored);
        ring.encode(aos);
        aos.close();
        assertTrue(armored.toString("US-ASCII").startsWith("-----BEGIN PGP PUBLIC KEY BLOCK-----"));

        for (byte[] data : new byte[][] {armored.toByteArray(), ring.getEncoded()}) {
            PublicKeyRingEntry entry = new PublicKeyRingReader().read(new ByteArrayInputStream(data));
            assertEquals("Alice <alice@example.org>", entry.alias);
            assertTrue(entry.isPublic());
            assertEquals(ring.getPublicKey().getKeyID(), entry.keyRing.getPublicKey().getKeyID());
        }
    }
}
