package com.elrorio.util.keystore;

import static org.junit.Assert.assertEquals;

import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.junit.Test;

public class PgpKeyRingsTest {

    private static PGPKeyPair pair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
    }

    private static PGPSecretKeyRing ring(PGPKeyPair key, String userId) throws Exception {
        PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1);
        return new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, key, userId, sha1, null, null,
                new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256),
                new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.NULL, sha1).build(new char[0]))
                .generateSecretKeyRing();
    }

    /** The signer of a signature is named by the user ID of the secret ring that holds its key. */
    @Test
    public void theSignerIsTheUserIdOfTheRingHoldingTheSigningKey() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        PGPKeyPair alice = pair();
        PGPSignatureGenerator signer = new PGPSignatureGenerator(
                new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256).setProvider("BC"));
        signer.init(PGPSignature.BINARY_DOCUMENT, alice.getPrivateKey());
        signer.update("payroll.csv".getBytes("US-ASCII"));
        PGPSignature signature = signer.generate();

        assertEquals("alice@example.org", PgpKeyRings.findSignerUserId(signature,
                Arrays.asList(ring(pair(), "bob@example.org"), ring(alice, "alice@example.org"))));
    }
}
