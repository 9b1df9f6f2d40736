/*
 * Builds the PGP encryptor, decryptor, signer, verifier and certifier, handing them the symmetric
 * and hash algorithm ids the factory holds. For the signer, the certifier and an encryptor given a
 * private key, the key's JCA algorithm name is first turned into a numeric id by algorithmId.
 * Loading the class registers the Bouncy Castle provider with the JCA.
 */
package com.elrorio.b.pgp;

import com.elrorio.b.Certifier;
import com.elrorio.b.CryptoFactory;
import com.elrorio.b.Decryptor;
import com.elrorio.b.Encryptor;
import com.elrorio.b.KeyException;
import com.elrorio.b.Signer;
import com.elrorio.b.Verifier;

import java.security.Security;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PgpFactory implements CryptoFactory {
    private final int encryptionAlgorithm;
    private final int hashAlgorithm;
    private static final String[] algorithmNames = new String[]{"".intern(), "".intern(), "".intern(), "".intern()};

    static {
        // Runs once per class load; Security.addProvider does nothing and returns -1 if a provider
        // of that name is already installed.
        Security.addProvider(new BouncyCastleProvider());
    }

    public PgpFactory(int encryptionAlgorithm, int hashAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
    }

    public PgpFactory() {
        // Defaults are CAST5 for the symmetric cipher and SHA-1 for hashing.
        this(PGPEncryptedData.CAST5, HashAlgorithmTags.SHA1);
    }

    public Encryptor createEncryptor(PGPPublicKey publicKey,
                                     PGPPrivateKey privateKey,
                                     String literalName,
                                     boolean armored,
                                     boolean compressed,
                                     boolean integrityProtected) {
        // A null private key is accepted here: no lookup is made and 0 is passed as the key
        // algorithm.
        return new PgpEncryptor(publicKey,
                encryptionAlgorithm,
                privateKey,
                privateKey != null ? algorithmId(privateKey.getKey().getAlgorithm()) : 0,
                hashAlgorithm,
                literalName,
                armored,
                compressed,
                integrityProtected);
    }

    public Decryptor createDecryptor(PGPSecretKeyRing secretRing,
                                     char[] password,
                                     final PGPPublicKeyRing publicRing) {
        return new PgpDecryptor(secretRing, password, publicRing);
    }

    /**
     * Unlike createEncryptor, a null privateKey throws NullPointerException here, before
     * PgpSigner's own null check can run.
     */
    public Signer createSigner(PGPPrivateKey privateKey, String signerUserId) {
        return new PgpSigner(privateKey,
                algorithmId(privateKey.getKey().getAlgorithm()),
                hashAlgorithm,
                signerUserId);
    }

    public Verifier createVerifier(PGPPublicKeyRing keyRing) {
        return new PgpVerifier(keyRing);
    }

    public Certifier createCertifier(PGPPrivateKey privateKey) throws KeyException {
        // An unknown key algorithm name surfaces as IllegalArgumentException from algorithmId
        // rather than KeyException, and a null key throws NullPointerException.
        return new PgpCertifier(privateKey, algorithmId(privateKey.getKey().getAlgorithm()));
    }

    // maps a JCA key algorithm name to its OpenPGP public key algorithm id
    private int algorithmId(String name) {
        // Names are compared ignoring case against index 1, then 0, then 2 of algorithmNames; the
        // first match decides the id.
        if (name.equalsIgnoreCase(algorithmNames[1])) {
            return 1;
        }
        if (name.equalsIgnoreCase(algorithmNames[0])) {
            return 17;
        }
        if (name.equalsIgnoreCase(algorithmNames[2])) {
            return 16;
        }
        // Any other name fails, with a message of algorithmNames[3] followed by the name; a null
        // name throws NullPointerException at the first comparison.
        throw new IllegalArgumentException(algorithmNames[3] + name);
    }
}
