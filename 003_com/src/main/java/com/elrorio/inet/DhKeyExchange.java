package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.logging.Logger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * Base class for modules performing a Diffie-Hellman key exchange.
 */
public abstract class DhKeyExchange extends BaseModule implements Module {
//----------------------------------------------------------------------------
// Constants.
//----------------------------------------------------------------------------

    /**
     * Two constant.
     */
    public static final BigInteger TWO = BigInteger.valueOf(2L);

    /**
     * Prime constant.
     */
    public static final BigInteger PRIME = new BigInteger(decode(toKeyChars("")), 16);

    /**
     * Algorithm.
     */
    protected static final String ALGORITHM = decode(toKeyChars(""));

    /**
     * Default codecs used by the exchange.
     */
    protected static final MessageCodec[] DEFAULT_PROVIDERS = {
            new DhInitCodec(),
            new DhReplyCodec()
    };

//----------------------------------------------------------------------------
// Instance fields.
//----------------------------------------------------------------------------

    /**
     * Generator.
     */
    protected final BigInteger generator;

    /**
     * Prime modulus.
     */
    protected final BigInteger prime;

    /**
     * Preferred provider when generating keys
     */
    protected final String provider;

    /**
     * Logger.
     */
    protected final Logger log;

//----------------------------------------------------------------------------
// Constructors.
//----------------------------------------------------------------------------

    /**
     * Construct exchanger with specified generator, prime number and preferred provider (null for the default one).
     */
    protected DhKeyExchange(BigInteger generator, BigInteger prime, String provider) {
        Assert.notNull(generator);
        this.generator = generator;
        Assert.notNull(prime);
        this.prime = prime;
        this.provider = provider;
        this.log = Logger.getLogger(LOG_NAME);
    }

//----------------------------------------------------------------------------
// Module Interface.
//----------------------------------------------------------------------------

    /**
     * @see Module#exchange(Connection2)
     */
    public boolean exchange(Connection2 connection) {
        registerCodecs(connection, DEFAULT_PROVIDERS);
        onExchanged(connection);
        return true;
    }

//----------------------------------------------------------------------------
// Auxiliary methods.
//----------------------------------------------------------------------------

    /**
     * Hook called at the end of {@link #exchange(Connection2)}; does nothing by default.
     */
    protected void onExchanged(Connection2 connection) {
    }

    /**
     * Generates key pair.
     */
    protected KeyPair generateKeyPair() {
        try {
            KeyPairGenerator keyGen = (provider != null) ?
                    KeyPairGenerator.getInstance(ALGORITHM, provider) :
                    KeyPairGenerator.getInstance(ALGORITHM);
            keyGen.initialize(new DHParameterSpec(prime, generator));
            KeyPair pair ;
            BigInteger y;
            do {
                pair = keyGen.genKeyPair();
                y = ((DHPublicKey) pair.getPublic()).getY();
            } while (y.compareTo(BigInteger.ONE) <= 0 || y.compareTo(prime) >= 0);
            return pair;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Computes the shared secret from the private exponent and the peer's public value.
     *
     * @see #generateKeyPair()
     */
    protected byte[] computeSecret(BigInteger privateKey, BigInteger publicKey) {
        BigInteger number = publicKey.modPow(privateKey, prime);
        byte[] rawSecret = number.toByteArray();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            BytesWriter.write(rawSecret, buf);
            return buf.toByteArray();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

//----------------------------------------------------------------------------
// Choke Point.
//----------------------------------------------------------------------------

    /**
     * Defines logger name.
     */
    private static final String LOG_NAME = decode(toKeyChars(""));

//----------------------------------------------------------------------------
// Auxiliary.
//----------------------------------------------------------------------------

    /**
     * Transforms the specified string, into the key.
     */
    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * Transforms the specified string key chars into the string.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 21;
                    break;
                case 1:
                    xor = 102;
                    break;
                case 2:
                    xor = 26;
                    break;
                case 3:
                    xor = 16;
                    break;
                default:
                    xor = 8;
                    break;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }
}
