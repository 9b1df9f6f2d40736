package com.elrorio.inet;

import com.elrorio.Checksum;
import com.elrorio.Tables;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.message.KeyInitMessage;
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

public abstract class AbstractDhKeyExchange {

    protected final MessageCodec.Factory codecFactory;
    protected final Object provider;
    protected final String algorithmName;
    protected final BigInteger modulus;
    protected final BigInteger generator;

    protected static final int maxAttempts = 100;
    protected static final String keyAlgorithm;

    public AbstractDhKeyExchange(MessageCodec.Factory codecFactory,
                                 BigInteger modulus,
                                 BigInteger generator,
                                 String algorithmName,
                                 Object provider) {

        Preconditions.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Preconditions.checkNotNull(modulus);
        this.modulus = modulus;
        Preconditions.checkNotNull(generator);
        this.generator = generator;
        Preconditions.checkNotNull((Object) algorithmName);
        this.algorithmName = algorithmName;
        this.provider = provider;
    }

    @Override
    public String toString() {
        return strings[7] + codecFactory +
                strings[0] + modulus +
                strings[5] + generator +
                strings[6] + algorithmName + '\'' +
                strings[1] + provider +
                '}';
    }

    protected KeyPair generateKeyPair() throws Exception {
        int[] flags = ControlFlags.get();
        KeyPairGenerator keyGen;
        try {
            if (provider instanceof String) {
                keyGen = KeyPairGenerator.getInstance(
                        strings[4],
                        (String) provider);
            } else {
                try {
                    if (provider instanceof Provider) {
                        keyGen = KeyPairGenerator.getInstance(
                                keyAlgorithm,
                                (Provider) provider);
                    } else {
                        keyGen = KeyPairGenerator.getInstance(keyAlgorithm);
                    }
                } catch (Exception e10) {
                    throw unwrapException(e10);
                }
            }
        } catch (Exception e11) {
            throw unwrapException(e11);
        }
        try {
            keyGen.initialize(new DHParameterSpec(
                    modulus,
                    generator));

        } catch (Exception e) {
            throw unwrapException(e);
        }

        for (int i = 0; i < maxAttempts; i++) {
            KeyPair keyPair = keyGen.genKeyPair();
            BigInteger publicKey = ((DHPublicKey) keyPair.getPublic()).getY();
            try {
                if (isValidPublicValue(publicKey)) {
                    return keyPair;
                }
            } catch (Exception e12) {
                throw unwrapException(e12);
            }
            if (flags != null) {
                break;
            }
        }

        throw new Exception(strings[2]);
    }

    protected boolean isValidPublicValue(BigInteger value) {
        return value.compareTo(BigInteger.ONE) > 0 && value.compareTo(modulus.subtract(BigInteger.ONE)) < 0;
    }

    protected Tables createDigest() throws Exception {
        try {
            if (provider instanceof String) {
                return Tables.forProviderName(
                        algorithmName,
                        (String) provider);
            }
        } catch (Exception e8) {
            throw unwrapException(e8);
        }
        try {
            if (provider instanceof Provider) {
                return Tables.forProvider(
                        algorithmName,
                        (Provider) provider);
            }
        } catch (Exception e7) {
            throw unwrapException(e7);
        }

        return Tables.forProviderName(
                algorithmName,
                (String) null);
    }

    protected byte[] computeSharedSecret(BigInteger myPrivateExponent,
                                         BigInteger theirPublicValue)
            throws Exception {

        BigInteger k = theirPublicValue.modPow(
                myPrivateExponent,
                modulus);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        BigIntegerStreams.writeBigInteger(k, byteStream);

        return byteStream.toByteArray();
    }

    protected byte[] deriveSessionHash(Checksum hashFunction,
                                       HelloMessage clientHello,
                                       HelloMessage serverHello,
                                       KeyInitMessage clientKeyInit,
                                       KeyInitMessage serverKeyInit,
                                       byte[] hostKey,
                                       BigInteger clientPublic,
                                       BigInteger serverPublic,
                                       byte[] sharedSecret)
            throws Exception {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        TextStreams.writeBytes(clientHello.data, stream);
        TextStreams.writeBytes(serverHello.data, stream);
        TextStreams.writeBytes(clientKeyInit.payload, stream);
        TextStreams.writeBytes(serverKeyInit.payload, stream);
        TextStreams.writeBytes(hostKey, stream);
        BigIntegerStreams.writeBigInteger(clientPublic, stream);
        BigIntegerStreams.writeBigInteger(serverPublic, stream);
        stream.write(sharedSecret);
        byte[] data = stream.buffer();
        int dataLength = stream.position();
        Tables messageDigest = hashFunction.newDigest();

        return messageDigest.update(data, 0, dataLength).digest();
    }

    protected byte[] encodePublicKey(PublicKey publicKey) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataCodec keyCodec;
        try {
            if (provider instanceof String) {
                keyCodec = KeyCodecFactory.forProviderName(
                        new KeyCodecSpec(),
                        (String) provider);
            } else {
                try {
                    if (provider instanceof Provider) {
                        keyCodec = KeyCodecFactory.forProvider(
                                new KeyCodecSpec(),
                                (Provider) provider);
                    } else {
                        keyCodec = KeyCodecFactory.forProviderName(
                                new KeyCodecSpec(),
                                (String) null);
                    }
                } catch (Exception e6) {
                    throw unwrapException(e6);
                }
            }
        } catch (Exception e5) {
            throw unwrapException(e5);
        }
        try {
            keyCodec.write(
                    publicKey,
                    out);
        } catch (Exception e3) {
            throw unwrapException(e3);
        }
        return out.toByteArray();
    }

    private static Exception unwrapException(Exception exception) {
        return exception;
    }

    private static final String[] strings;

    static {
        // The string table is stored as length-prefixed segments, each masked per character position.
        String decodedStrings[] = new String[8];
        int stringIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0004';
        int offset = -1;
        int seed = 46;
        boolean lastPart = false;
        while (true) {
            offset++;
            char encodedChars[] = encoded.substring(offset, offset + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                encodedChars[charIndex] = (char) (encodedChars[charIndex] ^ (seed ^ mask));
                charIndex++;
            } while (charIndex < encodedChars.length);
            decodedStrings[stringIndex++] = new String(encodedChars).intern();
            offset += segmentLength;
            if (offset < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\021';
            offset = -1;
            seed = 98;
            lastPart = true;
        }
        strings = decodedStrings;
        keyAlgorithm = strings[3];
    }
}
