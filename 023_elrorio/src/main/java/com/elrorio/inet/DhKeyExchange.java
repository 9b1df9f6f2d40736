package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.io.BytesIo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.logging.Logger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * Base implementation of a Diffie-Hellman key exchange.
 */
public abstract class DhKeyExchange extends AbstractService2 implements AccessFilter {

    public static final BigInteger GENERATOR = BigInteger.valueOf(2);
    public static final BigInteger PRIME = new BigInteger(fromXorChars(toXorChars("")), 16);

    protected static final String ALGORITHM = fromXorChars(toXorChars(""));

    protected static final MessageCodec3[] handlers = new MessageCodec3[] {
        new DhInitCodec(),
        new DhReplyCodec()};


    protected final BigInteger generator;
    protected final BigInteger prime;
    protected final String provider;
    protected final Logger logger;

    /**
     * Creates a new key exchange handler. A <code>null</code> provider lets
     * the environment choose the cryptography provider.
     *
     * @param generator generator to use for the Diffie-Hellman key exchange
     * @param prime prime to use for the Diffie-Hellman key exchange
     * @param provider Cryptography provider
     */
    protected DhKeyExchange(BigInteger generator, BigInteger prime, String provider) {

        Assert.notNull(generator);
        this.generator = generator;

        Assert.notNull(prime);
        this.prime = prime;

        this.provider = provider;
        logger = Logger.getLogger(strings);
    }

    public boolean isAllowed(Session connection) {
        registerCodecs(connection, handlers);
        onStart(connection);
        return true;
    }


    protected void onStart(Session connection) {
    }

    protected KeyPair generateKeyPair() {
        try {
            KeyPairGenerator keyPairGenerator;
            if (provider != null) {
                keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM, provider);
            } else {
                keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
            }

            keyPairGenerator.initialize(new DHParameterSpec(prime, generator));

            KeyPair keyPair;
            do {
                keyPair = keyPairGenerator.genKeyPair();
            } while (isTrivialPublicKey((DHPublicKey) keyPair.getPublic()));

            return keyPair;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    protected byte[] computeSecret(BigInteger privateKey, BigInteger publicKey) {
        BigInteger raw = publicKey.modPow(privateKey, prime);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            BytesIo.write(raw.toByteArray(), stream);
            return stream.toByteArray();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    // Rejects public values outside the open range (1, prime)
    private boolean isTrivialPublicKey(DHPublicKey publicKey) {
        BigInteger publicValue = publicKey.getY();
        return ((publicValue.compareTo(BigInteger.ONE) <= 0) || (publicValue.compareTo(prime) >= 0));
    }


    private static final String strings =    fromXorChars(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 0x76);
        }
        return c;
    }

    private static String fromXorChars(char[] encoded) {
        final char[] xorChars = encoded;

        for (int i = 0, n = xorChars.length; i < n; i++) {
            xorChars[i] = (char) (xorChars[i] ^ getXorChar(i % 5));
        }

        return new String(xorChars).intern();
    }

    private static char getXorChar(int n) {
        switch (n) {
            case 0: return 0x58;
            case 1: return 0x4a;
            case 2: return 0x56;
            case 3: return 0x15;
            default: return 0x76;
        }
    }
}
