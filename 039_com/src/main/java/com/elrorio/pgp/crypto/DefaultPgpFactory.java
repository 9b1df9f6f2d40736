/*
 * Builds the encrypters, decrypters, signers, verifiers and key signers of the PGP layer. It
 * passes the symmetric cipher id chosen at construction to encrypters, and the hash id to
 * encrypters and signers. For creators that take a private key, it first converts the PGP private
 * key into a JCA key through the configured security provider. It then maps that key's algorithm
 * name to a PGP public-key algorithm constant, so the created object knows which signature
 * algorithm to use. A static initializer fills the name table used for that mapping before any
 * instance is made.
 */
package com.elrorio.pgp.crypto;

import com.elrorio.pgp.Decrypter;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.KeySigner;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.Signer;
import com.elrorio.pgp.Verifier;
import com.elrorio.util.SecurityProviders;

import java.security.PrivateKey;

import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;

public class DefaultPgpFactory implements PgpFactory {

    /**
     * Symmetric algorithm id passed unchanged to each DefaultEncrypter; no range check is done
     * here.
     */
    private final int cipherAlgorithm;
    /**
     * Hash algorithm id given to encrypters and signers but never to key signers.
     */
    private final int hashAlgorithm;

    private static String sessionTag;
    /**
     * Four names filled by the static initializer; toAlgorithmId compares against entries 0, 1 and
     * 3 and uses entry 2 as the start of its error message.
     */
    private static final String[] algorithmNames;

    public DefaultPgpFactory(int cipherAlgorithm, int hashAlgorithm) {
        this.cipherAlgorithm = cipherAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
    }

    public DefaultPgpFactory() {
        // Uses Triple DES and SHA-1 when no algorithms are given.
        this(PGPEncryptedData.TRIPLE_DES, PGPUtil.SHA1);
    }

    @Override
    public Encrypter createEncrypter(final PGPPublicKey key,
                                     final PGPPrivateKey signerKey,
                                     final String userId,
                                     final boolean integrityPackets,
                                     final boolean compression,
                                     final boolean armor) throws CreationException {
        try {
            int sigKeyAlgo;
            try {
                // With no signer key the id is simply 0; otherwise the key is converted to a JCA
                // key only to read its algorithm name.
                sigKeyAlgo = signerKey == null ?
                        0 :
                        toAlgorithmId(
                                new JcaPGPKeyConverter()
                                        .setProvider(SecurityProviders.getProvider())
                                        .getPrivateKey(signerKey)
                                        .getAlgorithm());
            } catch (Exception exception) {
                // asException returns its argument, so this rethrows the same exception, which the
                // outer catch then wraps in CreationException.
                throw asException(exception);
            }
            return new DefaultEncrypter(
                    key, cipherAlgorithm, signerKey, sigKeyAlgo, hashAlgorithm, userId, integrityPackets, compression, armor);
        } catch (Exception exception) {
            throw new CreationException(exception);
        }
    }

    @Override
    public Decrypter createDecrypter(final PGPSecretKeyRing keyRing,
                                     final char[] password,
                                     final PGPPublicKeyRing publicKeyRing) {
        // Unlike the other creators, this one checks nothing and declares no CreationException;
        // all arguments go straight to DefaultDecrypter.
        return new DefaultDecrypter(keyRing, password, publicKeyRing);
    }

    @Override
    public Signer createSigner(final PGPPrivateKey key,
                               final String userId) throws CreationException {
        try {
            // The converted JCA key only supplies the algorithm name, and the signer receives the
            // original PGP key; a conversion failure or an unmatched name surfaces as
            // CreationException.
            final PrivateKey preparedKey =
                    new JcaPGPKeyConverter()
                            .setProvider(SecurityProviders.getProvider())
                            .getPrivateKey(key);
            return new DefaultSigner(
                    key, toAlgorithmId(preparedKey.getAlgorithm()), hashAlgorithm, userId);
        } catch (Exception exception) {
            throw new CreationException(exception);
        }
    }

    @Override
    public Verifier createVerifier(final PGPPublicKeyRing publicKey) {
        // SignatureVerifier itself rejects a null key ring at construction.
        return new SignatureVerifier(publicKey);
    }

    @Override
    public KeySigner createKeySigner(final PGPPrivateKey key) throws CreationException {
        try {
            final PrivateKey preparedKey =
                    new JcaPGPKeyConverter()
                            .setProvider(SecurityProviders.getProvider())
                            .getPrivateKey(key);
            // Key signers get the algorithm id but no hash id from this factory.
            return new DefaultKeySigner(key, toAlgorithmId(preparedKey.getAlgorithm()));
        } catch (Exception exception) {
            throw new CreationException(exception);
        }
    }

    // java.security.Key.algorithm to PGP algorithm constant
    private int toAlgorithmId(final String algorithm) {
        // The comparison ignores case, so any capitalization of the provider's algorithm name maps
        // to the same constant.
        if (algorithm.equalsIgnoreCase(algorithmNames[0])) {
            return PGPPublicKey.RSA_GENERAL;
        } else if (algorithm.equalsIgnoreCase(algorithmNames[1])) {
            return PGPPublicKey.DSA;
        } else if (algorithm.equalsIgnoreCase(algorithmNames[3])) {
            return PGPPublicKey.ELGAMAL_ENCRYPT;
        }
        // A name matching none of the three entries is rejected, with the unmatched name appended
        // to entry 2; the creators above turn this into CreationException.
        throw new IllegalArgumentException(algorithmNames[2] + algorithm);
    }

    /**
     * Returns the exception unchanged so callers can write throw asException(e).
     */
    private static Exception asException(Exception exception) {
        return exception;
    }

    // Decodes the string table, chunk by chunk, from two encoded parts
    static {
        // Each decoded chunk becomes the next entry in order, so the two parts together must yield
        // at most four chunks or the array index overflows.
        final String[] names = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setSessionTag(null);
        char chunkLength = 3;
        int position = -1;
        int key = 110;
        boolean lastPart = false;
        while (true) {
            position++;
            // A chunk starts one past the current position: position begins at -1 for the first
            // chunk and afterwards points at the length character before the next chunk.
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                // Each character is XORed with the part's key combined with a mask that cycles
                // through seven values by index within the chunk; XOR is its own inverse, so this
                // one step both encodes and decodes.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal names share one instance.
            names[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                // The character right after a chunk holds the next chunk's length as its char
                // value.
                chunkLength = encoded.charAt(position);
                continue;
            }
            // Reaching the end of a part ends it; the table is published to algorithmNames only
            // after the second part.
            if (lastPart) {
                algorithmNames = names;
                break;
            }
            // Continue with the second encoded part
            encoded = "";
            encodedLength = encoded.length();
            // The second part restarts with its own first-chunk length and key.
            chunkLength = 23;
            position = -1;
            key = 50;
            lastPart = true;
        }
    }

    public static void setSessionTag(String tag) {
        sessionTag = tag;
    }

    public static String getSessionTag() {
        return sessionTag;
    }

}
