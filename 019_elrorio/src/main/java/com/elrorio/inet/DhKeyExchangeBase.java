package com.elrorio.inet;

import com.elrorio.Digest;
import com.elrorio.DigestWrapper;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.KexInit;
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
 * Base class for Diffie-Hellman key exchange implementations
 */
public abstract class DhKeyExchangeBase {
    protected static final String algorithm;

    protected final MessageCodec.Factory codecFactory;
    protected final BigInteger prime;
    protected final BigInteger generator;
    protected final String digestAlgorithm;
    protected final Object provider;

    protected static final int maxAttempts = 1000;

    /**
     * Constructor
     *
     * @param codecFactory    used to create and configure data codecs
     * @param prime           the prime
     * @param generator       the generator
     * @param digestAlgorithm the digest algorithm
     * @param provider        the default provider
     */
    public DhKeyExchangeBase(MessageCodec.Factory codecFactory, BigInteger prime, BigInteger generator, String digestAlgorithm, Object provider) {
        Preconditions.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Preconditions.checkNotNull(prime);
        this.prime = prime;
        Preconditions.checkNotNull(generator);
        this.generator = generator;
        Preconditions.checkNotNull((Object) digestAlgorithm);
        this.digestAlgorithm = digestAlgorithm;
        this.provider = provider;
    }

    /*-------------------[ Object Implementation ]--------------------- */

    @Override
    public String toString() {
        return strings[1] + codecFactory +
                strings[2] + prime +
                strings[7] + generator +
                strings[4] + digestAlgorithm + '\'' +
                strings[0] + provider +
                '}';
    }

    /*-------------------[ Protected Interface ]--------------------- */

    protected KeyPair generateKeyPair() throws Exception {
        boolean flag = DebugFlags.isSet();
        KeyPairGenerator generator = null;
        boolean flag2 = false;

        if (!flag2 && provider instanceof String) {
            generator = KeyPairGenerator.getInstance(strings[5], (String)provider);
            flag2 = true;
        }

        if (!flag2 && provider instanceof Provider) {
            generator = KeyPairGenerator.getInstance(strings[6], (Provider) provider);
            flag2 = true;
        }

        if (!flag2) {
            generator = KeyPairGenerator.getInstance(strings[6]);
        }

        DHParameterSpec dhParams = new DHParameterSpec(prime, this.generator);
        generator.initialize(dhParams);
        for (int i = 0; i < maxAttempts; i++) {
            KeyPair clientKey = generator.genKeyPair();
            if (isValidPublicKey(clientKey))
                return clientKey;
            if (flag)
                break;
        }
        throw new Exception(strings[3]);
    }

    protected boolean isValidPublicKey(KeyPair keyPair) {
        DHPublicKey dhPublicKey = (DHPublicKey) keyPair.getPublic();
        BigInteger e = dhPublicKey.getY();
        return e.compareTo(BigInteger.ONE) > 0
                && e.compareTo(prime.subtract(BigInteger.ONE)) < 0;
    }

    protected DigestWrapper createCipher() throws Exception {
        boolean flag = false;
        DigestWrapper digestWrapper = null;

        if (!flag && provider instanceof String) {
            digestWrapper = DigestWrapper.getInstance(digestAlgorithm, (String) provider);
            flag = true;
        }

        if (!flag && provider instanceof Provider) {
            digestWrapper = DigestWrapper.getInstance(digestAlgorithm, (Provider) provider);
            flag = true;
        }

        if (!flag) {
            digestWrapper = DigestWrapper.getInstance(digestAlgorithm, (String) null);
        }
        return digestWrapper;
    }

    protected byte[] computeSharedSecret(BigInteger x, BigInteger e) throws Exception {
        BigInteger sharedSecret = e.modPow(x, prime);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        BigIntegerStreams.writeBigInteger(sharedSecret, os);
        return os.toArray();
    }

    protected byte[] computeTranscriptHash(Digest digest, ProtocolVersion clientProtocolVersion, ProtocolVersion serverProtocolVersion,
                                           KexInit clientKeyExchangeInit, KexInit serverKeyExchangeInit,
                                           byte[] serverHostKey, BigInteger e, BigInteger f, byte[] sharedSecret) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StringStreams.writeBytes(clientProtocolVersion.value, os);
        StringStreams.writeBytes(serverProtocolVersion.value, os);
        StringStreams.writeBytes(clientKeyExchangeInit.payload, os);
        StringStreams.writeBytes(serverKeyExchangeInit.payload, os);
        StringStreams.writeBytes(serverHostKey, os);
        BigIntegerStreams.writeBigInteger(e, os);
        BigIntegerStreams.writeBigInteger(f, os);
        os.write(sharedSecret);
        return digest.reset().update(os.buffer(), 0, os.length()).digest();
    }

    protected byte[] encodePublicKey(PublicKey key) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataCodec encoder = null;
        boolean flag = false;

        if (!flag && provider instanceof String) {
            encoder = PublicKeyCodecs.create(new KeyDataCodec(), (String)provider);
            flag = true;
        }

        if (!flag && provider instanceof Provider) {
            encoder = PublicKeyCodecs.create(new KeyDataCodec(), (Provider) provider);
            flag = true;
        }

        if (!flag) {
            encoder = PublicKeyCodecs.create(new KeyDataCodec(), (String) null);
        }

        encoder.write(key, os);
        return os.toArray();
    }

    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u000b';
        int index = -1;
        int key = 72;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0002';
            index = -1;
            key = 62;
        }
        strings = decoded;
        algorithm = DhKeyExchangeBase.strings[6];
    }
}
