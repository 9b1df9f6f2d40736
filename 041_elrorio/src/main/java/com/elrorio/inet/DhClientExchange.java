package com.elrorio.inet;

import com.elrorio.Tables;
import com.elrorio.inet.codec.ExchangeContext;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.message.BodyPayload;
import com.elrorio.inet.message.ExchangeInitMessage;
import com.elrorio.inet.message.ExchangeReplyMessage;
import com.elrorio.inet.message.GroupMessage;
import com.elrorio.inet.message.GroupRequestMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ProviderRegistry;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DhClientExchange extends AbstractGroupExchange
        implements ClientKeyExchange {

    private static final int lowerBitBound = 1024;
    private static final int upperBitBound = 8192;
    public static final int group1Bits;
    public static final int group14Bits;
    public static final int group18Bits;
    private final int minBits;
    private final int preferredBits;
    private final int maxBits;
    private final boolean verifyReply;

    public static DhClientExchange create(MessageCodec.Factory codecFactory,
                                          String algorithmName,
                                          boolean verifyReply,
                                          String provider) {
        return new DhClientExchange(
                codecFactory,
                algorithmName,
                provider,
                group1Bits,
                group14Bits,
                group18Bits,
                verifyReply);
    }

    public static DhClientExchange create(MessageCodec.Factory codecFactory,
                                          String algorithmName,
                                          boolean verifyReply,
                                          Provider provider) {

        return new DhClientExchange(
                codecFactory,
                algorithmName,
                provider,
                group1Bits,
                group14Bits,
                group18Bits,
                verifyReply);
    }

    public static DhClientExchange create(String algorithmName, boolean verifyReply, String provider) {
        return create(MessageCodecFactories.forProviderName(provider), algorithmName, verifyReply, provider);
    }

    public static DhClientExchange create(String algorithmName, boolean verifyReply, Provider provider) {
        return create(MessageCodecFactories.forProvider(provider), algorithmName, verifyReply, provider);
    }

    public static DhClientExchange create(String algorithmName, boolean verifyReply) {
        String provider = ProviderRegistry.defaultProviderName();
        return create(algorithmName, verifyReply, provider);
    }

    public DhClientExchange(MessageCodec.Factory codecFactory,
                            String algorithmName,
                            Object provider,
                            int minBits,
                            int preferredBits,
                            int maxBits,
                            boolean verifyReply) {

        super(codecFactory, algorithmName, provider);
        Preconditions.checkArgument(
                lowerBitBound <= minBits &&
                        minBits <= preferredBits &&
                        preferredBits <= maxBits &&
                        maxBits <= upperBitBound, strings[2]);
        this.minBits = minBits;
        this.preferredBits = preferredBits;
        this.maxBits = maxBits;
        this.verifyReply = verifyReply;
    }

    @Override
    public KeyExchangeResult negotiate(SyncMessageConnection<AbstractMessageHandler> messageConnection,
                                       ExchangeContext msg,
                                       HostKeyVerifier strategy)
            throws Exception {

        messageCodecFactory.update(msg.settings);

        int[] flags = ControlFlags.get();
        messageConnection.write(new GroupRequestMessage(minBits, preferredBits, maxBits));
        GroupMessage group = (GroupMessage) messageConnection.read();

        int primeBits = group.prime.bitLength();
        if (primeBits < minBits || primeBits > maxBits || !group.prime.testBit(0)) {
            throw new Exception("DH group prime size out of requested range: " + primeBits);
        }
        if (!isInGroupRange(group.generator, group.prime)) {
            throw new Exception("DH group generator out of range");
        }

        KeyPair clientKeyPair = generateKeyPairForGroup(
                group.prime,
                group.generator);

        BigInteger e = ((DHPrivateKey) clientKeyPair.getPrivate()).getX();
        BigInteger f = ((DHPublicKey) clientKeyPair.getPublic()).getY();
        messageConnection.write(new ExchangeInitMessage(f));
        ExchangeReplyMessage reply = (ExchangeReplyMessage) messageConnection.read();

        if (!isInGroupRange(reply.serverPublic, group.prime)) {
            throw new Exception("DH server public value out of range");
        }

        strategy.verify(
                messageConnection.remoteAddress().inetAddress(),
                reply.hostKey);
        byte[] k = computeSharedSecretForGroup(
                e,
                reply.serverPublic,
                group.prime);
        Tables hash = createExchangeDigest();
        byte[] h = computeExchangeHash(
                hash,
                msg.clientHello,
                msg.serverHello,
                msg.clientKeyInit,
                msg.serverKeyInit,
                reply.hostKeyBlob,
                minBits,
                preferredBits,
                maxBits,
                group.prime,
                group.generator,
                f,
                reply.serverPublic,
                k);

        try {
            if (verifyReply) {
                verify(h, reply.hostKey, reply.signature);
            }
        } catch (Exception e9) {
            throw unwrapException(e9);
        }

        try {
            KeyExchangeResult result = new KeyExchangeResult(hash, k, h, reply.hostKey);
            if (flags != null) {
                Preconditions.checkAll(new String[4]);
            }
            return result;
        } catch (Exception e10) {
            throw unwrapException(e10);
        }
    }

    @Override
    public String toString() {
        return strings[4] + algorithm +
                '\'' + strings[1] + securityProvider +
                '\'' + strings[3] + minBits +
                strings[0] + preferredBits +
                strings[5] + maxBits +
                '}';
    }

    protected void verify(byte[] h,
                          PublicKey hostKey,
                          BodyPayload sigHO)
            throws Exception {

        SignatureHandler verifier;
        try {
            if (securityProvider instanceof String) {
                verifier = CipherConfigurer.applyCipher(
                        new ProviderBuilder(),
                        (String) securityProvider);
                verifier.verify(h, hostKey, sigHO);
                return;
            }
        } catch (Exception e6) {
            throw unwrapException(e6);
        }

        try {

            if (securityProvider instanceof Provider) {
                verifier = CipherConfigurer.applyCipherWithProvider(
                        new ProviderBuilder(),
                        (Provider) securityProvider);
                verifier.verify(h, hostKey, sigHO);
                return;
            }

        } catch (Exception e5) {
            throw unwrapException(e5);
        }

        verifier = CipherConfigurer.applyCipher(
                new ProviderBuilder(),
                (String) null);
        verifier.verify(h, hostKey, sigHO);
    }

    private static Exception unwrapException(Exception exception) {
        return exception;
    }

    private static boolean isInGroupRange(BigInteger value, BigInteger prime) {
        return value != null
                && value.compareTo(BigInteger.ONE) > 0
                && value.compareTo(prime.subtract(BigInteger.ONE)) < 0;
    }

    private static final String[] strings;

    static {
        // The string table is stored as length-prefixed segments, each masked per character position.
        String decodedStrings[] = new String[6];
        int stringIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0004';
        int offset = -1;
        int seed = 9;
        boolean lastPart = false;
        while (true) {
            offset++;
            char encodedChars[] = encoded.substring(offset, offset + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 14;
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
            segmentLength = '4';
            offset = -1;
            seed = 39;
            lastPart = true;
        }
        strings = decodedStrings;
        group1Bits = DhGroup.GROUP_1.p.bitLength();
        group14Bits = DhGroup.GROUP_14.p.bitLength();
        group18Bits = DhGroup.GROUP_18.p.bitLength();
    }
}
