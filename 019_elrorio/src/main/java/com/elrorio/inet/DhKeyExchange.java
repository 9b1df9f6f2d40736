package com.elrorio.inet;

import com.elrorio.Digest;
import com.elrorio.DigestWrapper;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.exchange.ExchangeState;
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

/**
 * Abstract class that provides methods and hooks for working with DH keys.
 * <p/>
 * Implements common parts such as generating DH keys, public key validation
 * and computation of session shared secret.
 */
public abstract class DhKeyExchange {

    /**
     * Maximum number of keys generated during the key exchange.
     */
    protected static final int MAX_ATTEMPTS = 1000;

    /**
     * Preferred algorithm to generate DH keys.
     */
    protected static final String DEFAULT_ALGORITHM;

    /**
     * Factory of message codecs.
     */
    protected final MessageCodec.Factory codecFactory;

    /**
     * Name of the digest algorithm.
     */
    protected final String name;

    /**
     * Provider to be used for {@link KeyPairGenerator}, {@link DigestWrapper}, etc.
     * This instance may be of type {@link String} or {@link Provider}.
     */
    protected final Object provider;

    /**
     * Constructor for subclasses.
     *
     * @param codecFactory {@link MessageCodec} factory
     * @param name         name of the digest algorithm
     * @param provider     provider to use, may be {@code null}
     */
    public DhKeyExchange(MessageCodec.Factory codecFactory, String name, Object provider) {
        Preconditions.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        this.provider = provider;
    }

    @Override
    public String toString() {
        return messages[0] + name + '\'' + messages[1] + provider + '\'' + '}';
    }

    /**
     * Generates new instance of the {@link KeyPair} based on the given instance of
     * the {@link DHParameterSpec} and provider and algorithm. If generated key
     * pair contains invalid public key with the given {@code p} then this method
     * will try to generate new key up to {@link #MAX_ATTEMPTS} times.
     *
     * @param p prime number
     * @param g base
     * @return new instance of the {@link KeyPair}
     * @throws Exception in case of any error
     */
    protected KeyPair generateKeyPair(BigInteger p, BigInteger g) throws Exception {
        final KeyPairGenerator generator;
        if (provider instanceof String) {
            generator = KeyPairGenerator.getInstance(messages[3], (String) provider);
        } else if (provider instanceof Provider) {
            generator = KeyPairGenerator.getInstance(DEFAULT_ALGORITHM, (Provider) provider);
        } else {
            generator = KeyPairGenerator.getInstance(DEFAULT_ALGORITHM);
        }
        generator.initialize(new DHParameterSpec(p, g));

        int currentAttempt = 0;
        while (currentAttempt < MAX_ATTEMPTS) {
            KeyPair kp = generator.genKeyPair();

            if (isValidPublicKey(kp, p)) {
                return kp;
            }

            currentAttempt++;
        }

        throw new Exception(messages[4]);
    }

    /**
     * Checks that the public value {@code y} of the given {@link KeyPair}
     * lies strictly between {@code 1} and {@code p - 1}.
     *
     * @param kp {@link KeyPair} to verify
     * @param p  prime
     * @return {@code true} if key pair is valid, otherwise - {@code false}
     */
    protected boolean isValidPublicKey(KeyPair kp, BigInteger p) {
        DHPublicKey dhKey = (DHPublicKey) kp.getPublic();
        BigInteger key = dhKey.getY();
        return key.compareTo(BigInteger.ONE) > 0 && key.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    /**
     * Creates an instance of the {@link DigestWrapper} for the given {@link #name algorithm} name
     * and optional {@link #provider}
     *
     * @return instance of the {@link DigestWrapper}
     * @throws Exception in case of any error
     */
    protected DigestWrapper getAlgorithmInstance() throws Exception {
        if (provider instanceof String) {
            return DigestWrapper.getInstance(name, (String) provider);
        } else if (provider instanceof Provider) {
            return DigestWrapper.getInstance(name, (Provider) provider);
        } else {
            return DigestWrapper.getInstance(name, (String) null);
        }
    }

    /**
     * Computes the shared secret {@code y^x mod p}, described in Diffie-Hellman algorithm.
     *
     * @param x first private key
     * @param y second public key
     * @param p prime number
     * @return computed shared secret
     * @throws Exception in case of any error
     */
    protected byte[] computeSharedSecret(BigInteger x, BigInteger y, BigInteger p) throws Exception {
        BigInteger sss = y.modPow(x, p);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BigIntegerStreams.writeBigInteger(sss, baos);
        return baos.toBytes();
    }

    /**
     * Writes the given values in order and returns their digest.
     * The optional {@code authId} and {@code deviceId} are skipped when {@code null}.
     *
     * @return the digest of the written values
     * @throws Exception in case of any error
     */
    protected byte[] buildMessage(
            Digest messageDigestWrapper,
            AuthRequest clientAuthRequest,
            AuthRequest serverAuthRequest,
            ExchangeState clientState,
            ExchangeState serverState,
            byte[] sessionId,
            Integer authId,
            Integer reserved,
            Integer deviceId,
            BigInteger r,
            BigInteger s,
            BigInteger x,
            BigInteger y,
            byte[] sessionKey) throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StringStreams.writeBytes(clientAuthRequest.payload, baos);
        StringStreams.writeBytes(serverAuthRequest.payload, baos);
        StringStreams.writeBytes(clientState.data, baos);
        StringStreams.writeBytes(serverState.data, baos);
        StringStreams.writeBytes(sessionId, baos);
        if (authId != null) {
            IntStreams.writeInt(authId.intValue(), baos);
        }
        IntStreams.writeInt(reserved.intValue(), baos);
        if (deviceId != null) {
            IntStreams.writeInt(deviceId.intValue(), baos);
        }
        BigIntegerStreams.writeBigInteger(r, baos);
        BigIntegerStreams.writeBigInteger(s, baos);
        BigIntegerStreams.writeBigInteger(x, baos);
        BigIntegerStreams.writeBigInteger(y, baos);
        baos.write(sessionKey);

        return messageDigestWrapper.reset().update(baos.buffer(), 0, baos.length()).digest();
    }

    /**
     * Encodes a given instance of the {@link PublicKey}
     * to the array of bytes using {@link KeyDataCodec}.
     *
     * @param publicKey instance of the {@link PublicKey} to encode
     * @return encoded value
     * @throws Exception in case of any error
     */
    protected byte[] encodePublicKey(PublicKey publicKey) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataCodec keyDataCodec;
        if (provider instanceof String) {
            keyDataCodec = KeyCodecs.withProvider(new KeyDataCodec(), (String) provider);
        } else if (provider instanceof Provider) {
            keyDataCodec = KeyCodecs.withProvider(new KeyDataCodec(), (Provider) provider);
        } else {
            keyDataCodec = KeyCodecs.withProvider(new KeyDataCodec(), (String) null);
        }
        keyDataCodec.write(publicKey, baos);
        return baos.toBytes();
    }

    private static final int[] KEYS = {83, 87, 33, 30, 7, 43, 94};
    private static final String[] messages;

    // Decodes the message table from two packed parts, each with its own mask;
    // each segment after the first of a part is preceded by its length.
    static {
        String[] decoded = new String[5];
        int msgIdx = 0;
        String[] packedParts = {"", ""};
        char[] firstLengths = {'.', '\u0002'};
        int[] partKeys = {52, 86};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int msgLen = packed.length();
            char segmentLength = firstLengths[part];
            int msgOffset = -1;
            while (true) {
                msgOffset++;
                char[] msgChars = packed.substring(msgOffset, msgOffset + segmentLength).toCharArray();
                for (int idx = 0; idx < msgChars.length; idx++) {
                    msgChars[idx] ^= partKeys[part] ^ KEYS[idx % KEYS.length];
                }
                decoded[msgIdx++] = new String(msgChars).intern();
                msgOffset += segmentLength;
                if (msgOffset >= msgLen) {
                    break;
                }
                segmentLength = packed.charAt(msgOffset);
            }
        }
        messages = decoded;
        DEFAULT_ALGORITHM = messages[2];
    }
}
