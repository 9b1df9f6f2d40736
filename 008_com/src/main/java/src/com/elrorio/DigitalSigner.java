package com.elrorio;

import com.elrorio.util.Assert;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * A Signer implementation that signs data with a private key and
 * verifies signatures with the matching public key, using
 * {@link java.security.Signature}.
 */
public class DigitalSigner implements Signer {
    private final static char[] x(String s) {
        final char[] cc = s.toCharArray();
        if (cc.length < 2) { cc[0] ^= 110; }
        return cc;
    }
    private final static String sD(char[] cc) {
        final int clen = cc.length;
        for (int i = 0; i < clen; i++) {
            cc[i] ^= "8l\017%n".charAt(i%5);
        }
        return new String(cc).intern();
    }

    private static final String defaultAlgorithm = sD( x( "" ) );
    private static final String alternateAlgorithm = sD( x( "" ) );

    private final String algorithm;

    private final PublicKey publicKey;
    private final PrivateKey privateKey;

    /**
     * Constructs a DigitalSigner using a pair of public and private
     * keys, along with an algorithm specification.
     *
     * @param algorithm The algorithm this DigitalSigner should use
     * to sign and verify data. It should be the string used in the
     * {@link java.security.Signature#getInstance(String)} method.
     * @param publicKey The public key used to verify data.
     * @param privateKey The private key used to sign data.
     */
    public DigitalSigner(final String algorithm, final PublicKey publicKey, final PrivateKey privateKey) {
        Assert.isValidString(algorithm);
        
        this.algorithm = algorithm;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /**
     * Constructs a DigitalSigner using a pair of public and private
     * keys.  The signature algorithm is chosen from the algorithm of
     * the public key.
     *
     * @param publicKey The public key used to verify data.
     * @param privateKey The private key used to sign data.
     */
    public DigitalSigner(final PublicKey publicKey, final PrivateKey privateKey) {
        this(
                publicKey.getAlgorithm().equalsIgnoreCase(alternateKeyAlgorithm)
                ? alternateAlgorithm : defaultAlgorithm,
                publicKey, privateKey
        );
    }

    /**
     * Constructs a DigitalSigner from a key pair.  The signature
     * algorithm is chosen from the algorithm of the public key.
     *
     * @param keys A KeyPair from which the private and public keys of
     * this DigitalSigner will be extracted.
     */
    public DigitalSigner(final KeyPair keys) {
        this(keys.getPublic(), keys.getPrivate());
    }
    
    /**
     * Signs a byte array and returns the signature as a byte array.
     *
     * @param data Byte array to be signed.
     * @return Returns the signature.
     * @throws IllegalStateException if signing fails.
     */
    public byte[] sign(final byte[] data) {
        Assert.notNull(data);
        
        try {
            Signature sig = Signature.getInstance(algorithm);
            sig.initSign(privateKey);
            sig.update(data);
            return sig.sign();
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     * Verifies a signature of a byte array with the public key.
     *
     * @param data byte array of data to be verified.
     * @param sig byte array encoding a signature.
     * @return <b>true</b> if the signature is verified properly.
     * <b>false</b> if the signature could not be verified.
     * @throws IllegalStateException if verification cannot be performed.
     */
    public boolean verify(final byte[] data, final byte[] sig) {
        Assert.notNull(data);
        Assert.notNull(sig);

        try {
            Signature signer = Signature.getInstance(algorithm);
            signer.initVerify(publicKey);
            signer.update(data);
            return signer.verify(sig);
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     * Key algorithm name for which the alternate signature algorithm is used.
     */
    private static final String alternateKeyAlgorithm = sD( x( "" ) );
}
