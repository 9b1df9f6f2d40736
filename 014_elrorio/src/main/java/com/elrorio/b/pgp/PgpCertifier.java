/*
 * Adds a positive certification signature to a public key, made with the private key given at
 * construction. certifyKey gets a fresh generator from createGenerator, which initialises it for
 * POSITIVE_CERTIFICATION with the private key and sets the empty hashed subpacket vector from
 * createSubpacketVector. The generated signature is then attached to the key's first user ID. Any
 * failure on the way comes out as SigningException.
 */
package com.elrorio.b.pgp;

import com.elrorio.b.Certifier;
import com.elrorio.b.SigningException;
import com.elrorio.c.Checks;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketVector;

public class PgpCertifier implements Certifier {
    private final PGPPrivateKey privateKey;
    private final int hashAlgorithm;
    /**
     * Provider name passed to every signature generator this class builds.
     */
    private static final String providerName = "".intern();

    public PgpCertifier(PGPPrivateKey privateKey, int hashAlgorithm) {
        Checks.notNull(privateKey);
        this.privateKey = privateKey;
        this.hashAlgorithm = hashAlgorithm;
    }

    public PGPPublicKey certifyKey(PGPPublicKey key) throws SigningException {
        try {
            PGPSignature signature = createGenerator().generate();
            // next() takes only the first user ID, and a key with none throws
            // NoSuchElementException, which the catch below wraps like any other error; the key
            // that addCertification returns is what the caller gets back.
            return PGPPublicKey.addCertification(key, key.getUserIDs().next().toString(), signature);
        } catch (Exception e) {
            throw new SigningException(e);
        }
    }

    private PGPSignatureGenerator createGenerator() throws Exception {
        // the stored algorithm id goes in as the key algorithm, hashed with SHA-1
        PGPSignatureGenerator generator = new PGPSignatureGenerator(hashAlgorithm, HashAlgorithmTags.SHA1, providerName);
        generator.initSign(PGPSignature.POSITIVE_CERTIFICATION, privateKey);
        generator.setHashedSubpackets(createSubpacketVector());
        return generator;
    }

    /**
     * The subpacket generator has nothing set before generate, so the certification carries no
     * hashed subpackets.
     */
    private PGPSignatureSubpacketVector createSubpacketVector() {
        PGPSignatureSubpacketGenerator generator = new PGPSignatureSubpacketGenerator();
        return generator.generate();
    }
}
