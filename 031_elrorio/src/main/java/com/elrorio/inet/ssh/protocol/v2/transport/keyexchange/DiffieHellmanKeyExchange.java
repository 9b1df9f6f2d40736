package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.ByteStream;
import com.elrorio.HashFunction;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.MessageDigestWrapper;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * Base class for Diffie Hellman Key Exchange
 */
public abstract class DiffieHellmanKeyExchange {
    protected static final String KEY_ALGORITHM;
    protected static final String HASH_ALGORITHM;

    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;

    protected final MessageCodec.Factory codecFactory;
    protected final BigInteger p;
    protected final BigInteger g;
    protected final Object provider;

    public DiffieHellmanKeyExchange(MessageCodec.Factory codecFactory, BigInteger prime, BigInteger generator, Object provider) {
        Preconditions.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;

        Preconditions.checkNotNull(prime);
        this.p = prime;

        Preconditions.checkNotNull(generator);
        this.g = generator;
        this.provider = provider;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[1])
                .append(p)
                .append(strings[2])
                .append(g)
                .append(strings[3])
                .append(provider)
                .append('\'')
                .append('}');
        return builder.toString();
    }

    protected KeyPair generateKeyPair() throws Exception {
        boolean breakEarly = ComponentClientKeyExchangeFactory.Entry.breakEarly;
        KeyPairGenerator keyGen;
        if (provider instanceof String) {
            keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM, (String) provider);
        } else {
            if (provider instanceof Provider) {
                keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider);
            } else {
                keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            }
        }

        keyGen.initialize(new DHParameterSpec(p, g));

        KeyPair keyPair;
        int tries = 0;

        do {
            keyPair = keyGen.genKeyPair();
            if (publicKeyValid(((DHPublicKey) keyPair.getPublic()).getY())) {
                return keyPair;
            }
        } while (++tries < MAX_KEY_GENERATION_ATTEMPTS && !breakEarly);

        throw new Exception(strings[0]);
    }

    protected boolean publicKeyValid(BigInteger key) {
        return (key.compareTo(BigInteger.ONE) > 0 && key.compareTo(p.subtract(BigInteger.ONE)) < 0);
    }

    protected MessageDigestWrapper createHash() throws Exception {
        if (provider instanceof String) {
            return MessageDigestWrapper.create(HASH_ALGORITHM, (String) provider);
        } else if (provider instanceof Provider) {
            return MessageDigestWrapper.create(HASH_ALGORITHM, (Provider) provider);
        } else {
            return MessageDigestWrapper.create(HASH_ALGORITHM, (String) null);
        }
    }

    protected byte[] computeSharedSecret(BigInteger privateInt, BigInteger publicInt) throws Exception {
        BigInteger shared = publicInt.modPow(privateInt, p);
        ByteStream buf = new ByteStream();
        MpintCodec.writeValue(shared, buf);
        return buf.toByteArray();
    }

    protected byte[] exchangeHashFor(HashFunction hash, IdentificationString clientId, IdentificationString serverId, SshMsgKexInit clientInit, SshMsgKexInit serverInit, byte[] hostKeyBlob, BigInteger clientExchangeValue, BigInteger hostExchangeValue, byte[] sharedSecret) throws Exception {
        ByteStream buf = new ByteStream();
        StringCodec.writeValue(clientId.rawData, buf);
        StringCodec.writeValue(serverId.rawData, buf);
        StringCodec.writeValue(clientInit.rawData, buf);
        StringCodec.writeValue(serverInit.rawData, buf);
        StringCodec.writeValue(hostKeyBlob, buf);
        MpintCodec.writeValue(clientExchangeValue, buf);
        MpintCodec.writeValue(hostExchangeValue, buf);
        buf.write(sharedSecret);
        return hash.createDigest()
                .update(buf.buffer(), 0, buf.size())
                .digest();
    }

    protected byte[] hostKeyBlobFor(PublicKey key) throws Exception {
        ByteStream buf = new ByteStream();
        PublicKeyCodec keys;
        if (provider instanceof String) {
            keys = PublicKeys.init(new PublicKeyCodec(), (String) provider);
        } else {
            if (provider instanceof Provider) {
                keys = PublicKeys.init(new PublicKeyCodec(), (Provider) provider);
            } else {
                keys = PublicKeys.init(new PublicKeyCodec(), (String) null);
            }
        }
        keys.write(key, buf);
        return buf.toByteArray();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        HASH_ALGORITHM = decodeString(decodeChars(""));
        KEY_ALGORITHM = decodeString(decodeChars(""));
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        decoded[2] = decodeString(decodeChars(""));
        decoded[3] = decodeString(decodeChars(""));
        strings = decoded;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants
    private static String decodeString(char[] chars) {
        int key;
        char[] buffer = chars;
        int length = chars.length;
        int i = 0;
        while (length > i) {

            buffer[i] = (char) ((buffer[i]) ^ ((key = i % 5) == 0 ? 27 : key == 1 ? 100 : key == 2 ? 9 : key == 3 ? 29 : 70));
            i++;
            length = buffer.length;

        }
        return new String(buffer).intern();
    }
}
