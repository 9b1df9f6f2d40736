package com.elrorio;

import java.security.PrivateKey;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;

/**
 * <code>PgpCryptoFactory</code> creates PGP processing objects for the given keys and key rings.
 *
 */
public class PgpCryptoFactory implements PgpKeyProcessor {

    private final int keyFlags;
    private final int signingFlags;


    /**
     * Constructs a new instance with the specified parameters.
     *
     * @param keyFlags     passed to the created encryptors.
     * @param signingFlags passed to the created encryptors and signers.
     */
    public PgpCryptoFactory(int keyFlags, int signingFlags) {
        this.keyFlags = keyFlags;
        this.signingFlags = signingFlags;
    }

    /**
     * Constructs a new instance using the default parameters.
     */
    public PgpCryptoFactory() {
        this(7, 2);
    }

    /**
     * Creates an encrypting processor for the given public key, optionally signing with the given private key.
     *
     * @param publicKey  public key to encrypt for.
     * @param privateKey private key, may be <code>null</code>.
     * @param userId     the user id.
     * @param binary     passed to the created encryptor.
     * @param compress   passed to the created encryptor.
     * @param integrity  passed to the created encryptor.
     * @return the created processor.
     * @throws CheckedWrapperException if the processor cannot be created.
     */
    @Override
    public OffsetProcessor generateKeyPair(PGPPublicKey publicKey, PGPPrivateKey privateKey, String userId,
                                           boolean binary, boolean compress, boolean integrity) throws CheckedWrapperException {
        try {
            int privateKeyAlgorithm = privateKey != null ?
                algorithmId(new JcaPGPKeyConverter().setProvider(Providers.defaultProvider()).getPrivateKey(privateKey).getAlgorithm()) : 0;
            return new PgpEncryptor(publicKey, keyFlags, privateKey, privateKeyAlgorithm, signingFlags, userId, binary, compress, integrity);
        } catch (Exception e) {
            throw new CheckedWrapperException(e);
        }
    }

    /**
     * Creates a decrypting processor for the given secret key ring, password and optional verification key ring.
     *
     * @param secKeyRingCol the secret key ring.
     * @param secKeyPass    the key password.
     * @param verKeys       the verification key ring.
     * @return the created processor.
     */
    @Override
    public Processor extractPrivateKey(PGPSecretKeyRing secKeyRingCol, char[] secKeyPass, PGPPublicKeyRing verKeys) {
        return new PgpDecryptor(secKeyRingCol, secKeyPass, verKeys);
    }

    /**
     * Creates a signer using the specified private key.
     *
     * @param privateKey PGP private key used for signing.
     * @param identity   signing key identity.
     * @return the created signer.
     * @throws CheckedWrapperException if the signer cannot be created.
     */
    @Override
    public StreamCodec2 signWithKey(PGPPrivateKey privateKey, String identity) throws CheckedWrapperException {
        try {
            PrivateKey prvKey = new JcaPGPKeyConverter().setProvider(Providers.defaultProvider()).getPrivateKey(privateKey);
            return new PgpSigner(privateKey, algorithmId(prvKey.getAlgorithm()), signingFlags, identity);
        } catch (Exception e) {
            throw new CheckedWrapperException(e);
        }
    }

    /**
     * Creates a verifier that uses the specified public key ring.
     *
     * @param pgpPublicKeyRing public key ring
     * @return the created verifier.
     * @see PgpVerifierImpl
     */
    @Override
    public BufferFiller toPublicKeyInfo(PGPPublicKeyRing pgpPublicKeyRing) {
        return new PgpVerifierImpl(pgpPublicKeyRing);
    }

    /**
     * Creates a certifier that uses the specified private key.
     *
     * @param privateKey PGP private key
     * @return PublicKeyTransform
     * @throws CheckedWrapperException if the certifier cannot be created.
     */
    @Override
    public PublicKeyTransform toPrivateKeyInfo(PGPPrivateKey privateKey) throws CheckedWrapperException {
        try {
            PrivateKey prv = new JcaPGPKeyConverter().setProvider(Providers.defaultProvider()).getPrivateKey(privateKey);
            return new PgpKeyCertifier(privateKey, algorithmId(prv.getAlgorithm()));
        } catch (Exception e) {
            throw new CheckedWrapperException(e);
        }
    }

    // Maps a key algorithm name to a numeric algorithm id.
    private int algorithmId(String idString) {
        if (idString.equalsIgnoreCase(encodedStrings[1])) {
            return 1;
        }
        if (idString.equalsIgnoreCase(encodedStrings[0])) {
            return 17;
        }
        if (idString.equalsIgnoreCase(encodedStrings[2])) {
            return 16;
        }
        throw new IllegalArgumentException(encodedStrings[3] + idString);
    }

    private static final String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 11;
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int len = chars.length, i = 0; len > i; i += 1) {
            chars[i] ^= i % 5 == 0 ? 21 : (i % 5 == 1 ? 124 : (i % 5 == 2 ? 77 : (i % 5 == 3 ? 103 : 11)));
        }
        return new String(chars).intern();
    }
}
