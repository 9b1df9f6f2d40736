package com.elrorio;

import com.elrorio.util.Parameters;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Locale;
import com.elrorio.inet.as2.protocol.mime.SigningException;

/**
 * Signs using key algorithm selection.
 */
public class KeySigner2 implements Signer2 {

    /**
     * Creates the signer.
     *
     * @param publicKey public key to use.
     * @param privateKey private key to use.
     *
     * @return instance of the signer.
     *
     * @throws IllegalArgumentException if the algorithm cannot be derived.
     */
    public static KeySigner2 create(PublicKey publicKey, PrivateKey privateKey) {
        String algorithm = algorithmFor(publicKey, privateKey);
        return new KeySigner2(algorithm, publicKey, privateKey);
    }

    /**
     * Creates the signer.
     *
     * @param keyPair key pair to use.
     *
     * @return instance of the signer.
     *
     * @throws IllegalArgumentException if the algorithm cannot be derived.
     */
    public static KeySigner2 create(KeyPair keyPair) {
        return create(keyPair.getPublic(), keyPair.getPrivate());
    }


    /**
     * Creates the signer with a specific algorithm.
     *
     * @param algorithm algorithm to use.
     * @param publicKey public key to use.
     * @param privateKey private key to use.
     *
     * @throws IllegalArgumentException if both keys are {@code null}, or if
     * the algorithm is {@code null}.
     */
    public KeySigner2(String algorithm, PublicKey publicKey, PrivateKey privateKey) {
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;
        Parameters.assertTrue(publicKey != null || privateKey != null,
                strings[7]);
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /**
     * Creates the signer with a specific algorithm.
     *
     * @param algorithm algorithm to use.
     * @param keyPair key pair to use.
     *
     * @throws IllegalArgumentException if the key pair has no keys, or if
     * the algorithm is {@code null}.
     */
    public KeySigner2(String algorithm, KeyPair keyPair) {
        this(algorithm, keyPair.getPublic(), keyPair.getPrivate());
    }

    /**
     * Creates the signer.
     *
     * @param publicKey public key to use.
     * @param privateKey private key to use.
     *
     * @throws IllegalArgumentException if both keys are {@code null}, or if
     * the algorithm cannot be derived from the keys.
     *
     * @deprecated in favour of {@link #create(PublicKey, PrivateKey)}.
     */
    @Deprecated
    public KeySigner2(PublicKey publicKey, PrivateKey privateKey) {
        this(algorithmFor(publicKey, privateKey), publicKey, privateKey);
    }

    /**
     * Creates the signer.
     *
     * @param keyPair key pair to use.
     *
     * @throws IllegalArgumentException if no keys are available, or if algorithm
     * cannot be derived from the keys.
     *
     * @deprecated in favour of {@link #create(KeyPair)}.
     */
    @Deprecated
    public KeySigner2(KeyPair keyPair) {
        this(keyPair.getPublic(), keyPair.getPrivate());
    }

    @Override
    public byte[] sign(byte[] data) {
        Parameters.assertNotNull(data);
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(privateKey);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new SigningException(e);
        }
    }

    @Override
    public boolean verify(byte[] data, byte[] newSignature) {
        Parameters.assertNotNull(data);
        Parameters.assertNotNull(newSignature);
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(newSignature);
        } catch (Exception e) {
            throw new SigningException(e);
        }
    }

    private static String algorithmFor(PublicKey publicKey, PrivateKey privateKey) {
        if (publicKey != null) {
            if (publicKey.getAlgorithm().toUpperCase(Locale.ENGLISH).equalsIgnoreCase(strings[5])) {
                return strings[3];
            }
            return strings[1];
        } else if (privateKey != null) {
            if (privateKey.getAlgorithm().toUpperCase(Locale.ENGLISH).equalsIgnoreCase(strings[0])) {
                return strings[4];
            }
            return strings[2];
        } else {
            throw new IllegalArgumentException(strings[6]);
        }
    }

    private final String algorithm;
    private final PublicKey publicKey;
    private final PrivateKey privateKey;
    private static final String[] strings;
    static {
        String[] decoded = new String[8];
        String str = "";
        int strIndex = 0;
        int strLen = str.length();
        int c = 3;
        int d = -1;
        // the first packed string is decoded with key 48, the second one with key 63
        int n = 48;

        while (true) {
            d++;
            char[] chars = str.substring(d, d + c).toCharArray();
            for (int i = 0, len = chars.length; i < len; i++) {
                chars[i] = (char) (chars[i] ^ (n ^ new char[]{19, 27, 114, 11, 73, 26, 88}[i % 7]));
            }

            String string = new String(chars).intern();
            decoded[strIndex++] = string;

            d += c;
            if (d < strLen) {
                c = str.charAt(d);
            } else if (n == 48) {
                str = "";
                strLen = str.length();
                c = 13;
                d = -1;
                n = 63;
            } else {
                break;
            }
        }

        strings = decoded;
        privateAlgorithm = strings[4];
        publicAlgorithm = strings[2];
    }

    private static final String publicAlgorithm;
    private static final String privateAlgorithm;
}
