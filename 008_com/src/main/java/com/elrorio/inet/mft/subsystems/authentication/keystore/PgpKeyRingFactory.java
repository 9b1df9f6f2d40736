package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * A factory to create a {@code PGPSecretKeyRing}.
 */
public abstract class PgpKeyRingFactory {

    public static boolean bypassChecks;

    private static final String[] strings = {
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars(""))
    };

    // Passphrase protecting the generated secret keys.
    static final char[] encodingChars = xorToString(xorChars("")).toCharArray();

    PgpKeyRingFactory() {
    }

    /**
     * Checks for a valid {@code PgpKeyRingFactory} for a specified algorithm.
     *
     * @param algorithm is the specified algorithm
     * @return a valid {@code PgpKeyRingFactory} for the specified algorithm
     */
    public static PgpKeyRingFactory forAlgorithm(String algorithm) {
        if (algorithm.equalsIgnoreCase(strings[5]))
            return new RsaElGamalKeyRingFactory();
        if (algorithm.equalsIgnoreCase(strings[4]))
            return new DsaElGamalKeyRingFactory();
        throw new IllegalArgumentException(strings[6]+algorithm);
    }

    /**
     * Generates a {@code PGPSecretKeyRing} for the specified key length and user.
     *
     * @param rsaKeyLength is the specified key length
     * @param user is the specified user
     * @return a {@code PGPSecretKeyRing} for the specified key length and user
     * @throws Exception if any error occurs during generation
     */
    public abstract PGPSecretKeyRing generate(int rsaKeyLength, String user) throws Exception;

    /**
     * Creates a sub key from the specified data.
     *
     * @param now is the specified time of the sub key
     * @param providerName is the name of the provider
     * @return a sub key from the specified data
     * @throws Exception if any error occurs during sub key creation
     */
    protected PGPKeyPair createSubKey(Date now, String providerName) throws Exception {
        BigInteger g = new BigInteger(strings[0], 16);
        BigInteger p = new BigInteger(strings[2], 16);
        ElGamalParameterSpec elSpec = new ElGamalParameterSpec(p, g);
        KeyPair elgKeyPair = generateKeyPair(strings[1], elSpec, 0);
        return new PGPKeyPair(16, elgKeyPair, now, providerName);
    }

    /**
     * Generates a {@code KeyPair} from the specified data.
     *
     * @param algorithm is the key algorithm
     * @param spec is the algorithm parameter
     * @param keyLength is the key length
     * @return a {@code KeyPair} from the specified data
     * @throws Exception if any error occurs during generation
     */
    protected KeyPair generateKeyPair(String algorithm, AlgorithmParameterSpec spec, int keyLength) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm, strings[3]);
        if (spec != null) kpg.initialize(spec);
        if (keyLength != 0) kpg.initialize(keyLength);
        return kpg.generateKeyPair();
    }

    private static char[] xorChars(String X) {
        char[] xc = X.toCharArray();
        if (xc.length < 2) xc[0] ^= 118 ;
        return xc;
    }

    private static String xorToString(char[] X) {
        for (int i = 0, l = X.length; i < l; i++) switch (i % 5) {
            case 0:
                X[i] ^= 125 ;
                break;
            case 1:
                X[i] ^= 12 ;
                break;
            case 2:
                X[i] ^= 85 ;
                break;
            case 3:
                X[i] ^= 60 ;
                break;
            default:
                X[i] ^= 118 ;
                break;
        }
        return new String(X).intern();
    }
    
}
