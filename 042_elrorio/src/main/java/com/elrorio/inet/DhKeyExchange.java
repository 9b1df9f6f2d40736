package com.elrorio.inet;

import com.elrorio.HashAlgorithm;
import com.elrorio.MessageHash;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.AlgorithmSuite;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DhKeyExchange {
    protected static final int MAX_ATTEMPTS = 1000;

    protected final MessageCodec.Factory codecFactory;
    protected final BigInteger prime;
    protected final BigInteger generator;
    protected final String algorithm;
    protected final Object provider;

    public DhKeyExchange(MessageCodec.Factory codecFactory, BigInteger prime, BigInteger generator,
                         String algorithm, Object provider) {
        Preconditions.requireNonNull(codecFactory);
        this.codecFactory = codecFactory;
        Preconditions.requireNonNull(prime);
        this.prime = prime;
        Preconditions.requireNonNull(generator);
        this.generator = generator;
        Preconditions.requireNonNull((Object) algorithm);
        this.algorithm = algorithm;
        this.provider = provider;
    }

    @Override
    public String toString() {
        return (new StringBuilder(strings[0])).
                append(codecFactory).
                append(strings[2]).
                append(prime).
                append(strings[4]).
                append(generator).
                append(strings[7]).
                append(algorithm).
                append('\'').
                append(strings[1]).
                append(provider).
                append('}').
                toString();
    }

    protected KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator keyPairGenerator;
        if (provider instanceof String) {
            keyPairGenerator = KeyPairGenerator.getInstance(strings[3], (String) provider);
        } else if (provider instanceof Provider) {
            keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM, (Provider) provider);
        } else {
            keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
        }

        DHParameterSpec dhSpec = new DHParameterSpec(prime, generator);
        keyPairGenerator.initialize(dhSpec);
        for (int i = 0; i < MAX_ATTEMPTS; i++) {
            KeyPair pair = keyPairGenerator.genKeyPair();
            if (isValidPublicKey(pair)) {
                return pair;
            }
        }

        throw new Exception(strings[5]);
    }

    protected boolean isValidPublicKey(KeyPair pair) {
        DHPublicKey publicKey = (DHPublicKey) pair.getPublic();
        BigInteger key = publicKey.getY();
        return key.compareTo(BigInteger.ONE) > 0 && key.compareTo(prime.subtract(BigInteger.ONE)) < 0;
    }

    protected MessageHash getCrypto() throws Exception {
        if (provider instanceof String) {
            return MessageHash.getInstance(algorithm, (String) provider);
        } else if (provider instanceof Provider) {
            return MessageHash.getInstance(algorithm, (Provider) provider);
        } else {
            return MessageHash.getInstance(algorithm, (String) null);
        }
    }

    protected byte[] modPowEncoded(BigInteger exponent, BigInteger value) throws Exception {
        BigInteger result = value.modPow(exponent, prime);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        BigIntegerIO.writeBigInteger(result, os);
        return os.toByteArray();
    }

    protected byte[] computeKeyDigest(HashAlgorithm digestAlgorithm, AuthMessage hostKey,
                                      AuthMessage clientHostKey, AlgorithmSuite keyAlgorithms,
                                      AlgorithmSuite supportedAlgorithms,
                                      byte[] result, BigInteger dhExchange, BigInteger dhCorrelation,
                                      byte[] random) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ByteArrayIO.writeBytes(hostKey.data, os);
        ByteArrayIO.writeBytes(clientHostKey.data, os);
        ByteArrayIO.writeBytes(keyAlgorithms.payload, os);
        ByteArrayIO.writeBytes(supportedAlgorithms.payload, os);
        ByteArrayIO.writeBytes(result, os);
        BigIntegerIO.writeBigInteger(dhExchange, os);
        BigIntegerIO.writeBigInteger(dhCorrelation, os);
        os.write(random);
        return digestAlgorithm.createHash().update(os.getBuffer(), 0, os.size()).digest();
    }

    protected byte[] encodePublicKey(PublicKey publicKey) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataCodec encoder;
        if (provider instanceof String) {
            encoder = CodecFactory.create(new PublicKeyCodec(), (String) provider);
        } else if (provider instanceof Provider) {
            encoder = CodecFactory.create(new PublicKeyCodec(), (Provider) provider);
        } else {
            encoder = CodecFactory.create(new PublicKeyCodec(), (String) null);
        }
        encoder.write(publicKey, os);
        return os.toByteArray();
    }

    private static final String[] strings;

    protected static final String ALGORITHM;

    static {
        String[] values = new String[8];
        int count = unpack("", '\'', 110, values, 0);
        unpack("", '\u0002', 22, values, count);
        strings = values;
        ALGORITHM = strings[6];
    }

    /**
     * Splits the packed text into chunks, each preceded by its length, and
     * decodes them into the target array.
     */
    private static int unpack(String packed, int chunkLength, int key, String[] target, int count) {
        int length = packed.length();
        int pos = -1;
        while (true) {
            pos++;
            target[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static String decode(String chunk, int key) {
        int[] masks = {77, 2, 98, 75, 102, 115, 47};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
