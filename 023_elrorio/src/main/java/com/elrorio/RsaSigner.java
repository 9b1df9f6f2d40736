package com.elrorio;

import com.elrorio.crypto.Signer;

import com.elrorio.util.Assert;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * {@link com.elrorio.Signer} implementation based on {@link java.security.Signature}.
 */
public class RsaSigner implements Signer {
    private static final String fallbackSignatureAlgorithm;
    private static final String defaultSignatureAlgorithm;

    private final String algorithm;
    private final PublicKey publicKey;
    private final PrivateKey privateKey;

	/**
     * Creates new RsaSigner instance.
     *
     * @param algorithm    signature algorithm
     * @param publicKey    public key used for verifying
     * @param privateKey   private key used for signing
     */
    public RsaSigner(String algorithm, PublicKey publicKey, PrivateKey privateKey) {
        Assert.isValidString(algorithm);

        this.algorithm = algorithm;

        this.publicKey = publicKey;

        this.privateKey = privateKey;
    }

    /**
     * Creates new RsaSigner instance, choosing the signature algorithm from the key algorithm.
     *
     * @param publicKey    public key used for verifying
     * @param privateKey   private key used for signing
     */
    public RsaSigner(PublicKey publicKey, PrivateKey privateKey) {
        this(publicKey.getAlgorithm().equalsIgnoreCase(rsaName) ? defaultSignatureAlgorithm : fallbackSignatureAlgorithm, publicKey, privateKey);
    }

    public RsaSigner(KeyPair keyPair) {
        this(keyPair.getPublic(), keyPair.getPrivate());
    }

    /**
     * Sign the specified data using the configured signature algorithm.
     *
     * @param data data
     * @return signature
     */
    public byte[] sign(byte[] data) {
        Assert.notNull(data);

        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(privateKey);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Verify that the signature is valid for the specified data.
     *
     * @param data           data
     * @param signatureBytes signature
     * @return <tt>true</tt> if valid, <tt>false</tt> otherwise
     */
    public boolean verify(byte[] data, byte[] signatureBytes) {
        Assert.notNull(data);
        Assert.notNull(signatureBytes);
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(signatureBytes);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private static final String rsaName = xorToString(toXorChars(""));

    static {
        defaultSignatureAlgorithm = xorToString(toXorChars(""));
        fallbackSignatureAlgorithm = xorToString(toXorChars(""));
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (125 ^ chars[0]);
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 68 : i % 5 == 1 ? 32 : i % 5 == 2 ? 118 : i % 5 == 3 ? 18 : 125));
        }
        return new String(chars).intern();
    }
}
