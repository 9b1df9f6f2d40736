package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.IdentificationStringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.sha1.Digest;
import com.elrorio.sha1.HashFunction;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayBuilder;
import com.elrorio.util.io.Codec;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * {@code DiffieHellmanKeyExchange} defines the base class for key exchanges based on the Diffie-Hellman algorithm.
 */
public abstract class DiffieHellmanKeyExchange {

    protected static final String KEY_ALGORITHM = decode("");
    protected static final String HASH_ALGORITHM = decode("");
    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;

    protected final MessageCodec$Factory codecFactory;
    protected final BigInteger p;
    protected final BigInteger g;
    protected final Object provider;

    /**
     * Constructs a new {@code DiffieHellmanKeyExchange} with the supplied {@code codecFactory} and {@code p}, {@code g} and {@code provider} values.
     *
     * @param codecFactory {@link MessageCodec$Factory message codecs} factory
     * @param p            Diffie-Hellman constant
     * @param g            Diffie-Hellman constant
     * @param provider     ability to used named {@link java.security.Provider}, instance of {@link String} or {@link java.security.Provider}, default provider used otherwise.
     */
    public DiffieHellmanKeyExchange(MessageCodec$Factory codecFactory, BigInteger p, BigInteger g, Object provider) {
        Preconditions.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;

        Preconditions.checkNotNull(p);
        this.p = p;

        Preconditions.checkNotNull(g);
        this.g = g;

        this.provider = provider;
    }

    @Override
    public String toString() {
        return strings[3]
                .concat(String.valueOf(p))
                .concat(strings[1])
                .concat(String.valueOf(g))
                .concat(strings[2])
                .concat(String.valueOf(provider))
                + '\'' + '}';
    }

    /**
     * Generates a new KeyPair.
     *
     * @return new key pair
     * @throws Exception when cannot generate key pair
     */
    protected KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator generator = provider instanceof String
                ? KeyPairGenerator.getInstance(KEY_ALGORITHM, (String) provider)
                : (provider instanceof Provider ? KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider) : KeyPairGenerator.getInstance(KEY_ALGORITHM));
        generator.initialize(new DHParameterSpec(p, g));
        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
            KeyPair keyPair = generator.genKeyPair();
            BigInteger y = ((DHPublicKey) keyPair.getPublic()).getY();
            if (publicKeyValid(y)) {
                return keyPair;
            }
        }
        throw new Exception(strings[0]);
    }

    /**
     * Decides if the public key of a key pair is valid for use in the SSH protocol.
     *
     * @param publicKey public key to be validated
     * @return if public key is valid
     */
    protected boolean publicKeyValid(BigInteger publicKey) {
        if (publicKey.compareTo(BigInteger.ONE) <= 0) {
            return false;
        }
        return publicKey.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    /**
     * Creates a Hash object.
     *
     * @return newly created Hash object
     * @throws Exception when there is error
     */
    protected HashFunction createHash() throws Exception {
        return provider instanceof String
                ? HashFunction.getInstance(HASH_ALGORITHM, (String) provider)
                : provider instanceof Provider ? HashFunction.getInstance(HASH_ALGORITHM, (Provider) provider) : HashFunction.getInstance(HASH_ALGORITHM, (String) null);
    }

    /**
     * Calculates the shared secret.
     *
     * @param privateKey own private key
     * @param publicKey  other party's public key
     * @return array of bytes containing the shared secret
     * @throws Exception when there is error
     */
    protected byte[] computeSharedSecret(BigInteger privateKey, BigInteger publicKey) throws Exception {
        BigInteger k = publicKey.modPow(privateKey, p);

        ByteArrayBuilder sharedSecretBuilder = new ByteArrayBuilder();
        MpintCodec.writeValue(k, sharedSecretBuilder);
        return sharedSecretBuilder.toByteArray();
    }

    /**
     * Calculates the exchange hash for the key exchange.
     *
     * @param hash             computed hash
     * @param clientIdentifier {@link IdentificationString client's identifier}
     * @param serverIdentifier {@link IdentificationString server identifier}
     * @param clientPayload    {@link SshMsgKexInit} message from client
     * @param serverPayload    {@link SshMsgKexInit} message from server
     * @param serverHostKey    server's host key
     * @param e                dh exponential public value sent by client
     * @param f                dh exponential public value sent by server
     * @param sharedSecret     shared secret
     * @return array of bytes with the exchange hash
     * @throws Exception if there is error
     */
    protected byte[] exchangeHashFor(
            Digest hash,
            IdentificationString clientIdentifier,
            IdentificationString serverIdentifier,
            SshMsgKexInit clientPayload,
            SshMsgKexInit serverPayload,
            byte[] serverHostKey,
            BigInteger e,
            BigInteger f,
            byte[] sharedSecret
    ) throws Exception {
        ByteArrayBuilder exchangeHashBuilder = new ByteArrayBuilder();
        StringCodec.writeValue(IdentificationStringCodec.formatForDHKeyExchange(clientIdentifier), exchangeHashBuilder);
        StringCodec.writeValue(IdentificationStringCodec.formatForDHKeyExchange(serverIdentifier), exchangeHashBuilder);
        StringCodec.writeValue(clientPayload.rawData, exchangeHashBuilder);
        StringCodec.writeValue(serverPayload.rawData, exchangeHashBuilder);
        StringCodec.writeValue(serverHostKey, exchangeHashBuilder);
        MpintCodec.writeValue(e, exchangeHashBuilder);
        MpintCodec.writeValue(f, exchangeHashBuilder);
        exchangeHashBuilder.write(sharedSecret);
        return hash.create().update(exchangeHashBuilder.getBuffer(), 0, exchangeHashBuilder.size()).digest();
    }

    /**
     * Gets server's host key byte array blob.
     *
     * @param serverPublicKey server's public key
     * @return server's host key byte array blob
     * @throws Exception if host key blob cannot be constructed
     */
    protected byte[] hostKeyBlobFor(PublicKey serverPublicKey) throws Exception {
        ByteArrayBuilder blobBuilder = new ByteArrayBuilder();
        Codec<PublicKey> codec = provider instanceof String
                ? PublicKeys.init(new PublicKeyCodec(), (String) provider)
                : (provider instanceof Provider ? PublicKeys.init(new PublicKeyCodec(), (Provider) provider) : PublicKeys.init(new PublicKeyCodec(), (String) null));
        codec.write(serverPublicKey, blobBuilder);
        return blobBuilder.toByteArray();
    }

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    /**
     * Restores a string kept in masked form.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
