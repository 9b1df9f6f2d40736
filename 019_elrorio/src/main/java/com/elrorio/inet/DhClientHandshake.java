package com.elrorio.inet;

import com.elrorio.DigestWrapper;
import com.elrorio.inet.codec.ExchangeRequest;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.KexDhGexGroup;
import com.elrorio.inet.messages.KexDhGexInit;
import com.elrorio.inet.messages.KexDhGexReply;
import com.elrorio.inet.messages.KexDhGexRequest;
import com.elrorio.inet.messages.SignatureMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ProviderRegistry;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

/**
 * The client-side implementation of the Diffie-Hellman group exchange SSH key exchange algorithm
 */
public class DhClientHandshake extends DhKeyExchange implements Handshaker {

    /**
     * Bit length of the group 1 prime, used as the default minimum key size
     */
    public static final int group1Bits;

    /**
     * Bit length of the group 14 prime, used as the default preferred key size
     */
    public static final int group14Bits;

    /**
     * Bit length of the group 18 prime, used as the default maximum key size
     */
    public static final int group18Bits;

    private static final int MIN_KEY_BITS = 1024;
    private static final int MAX_KEY_BITS = 8192;

    private final int minKeySize;
    private final int preferredKeySize;
    private final int maxKeySize;
    private final boolean verifySignature;

    /**
     * Constructor
     *
     * @param codecFactory    used to create and configure data codecs
     * @param name            the name
     * @param defaultProvider the default provider
     * @param minKeySize      the minimum size of the key
     * @param preferredKeySize   the preferred size of the key
     * @param maxKeySize      the maximum size of the key
     * @param verifySignature if the signature should be verified
     */
    public DhClientHandshake(MessageCodec.Factory codecFactory, String name, Object defaultProvider, int minKeySize, int preferredKeySize, int maxKeySize, boolean verifySignature) {
        super(codecFactory, name, defaultProvider);
        Preconditions.checkArgument(MIN_KEY_BITS <= minKeySize && minKeySize <= preferredKeySize && preferredKeySize <= maxKeySize && maxKeySize <= MAX_KEY_BITS, strings[2]);
        this.minKeySize = minKeySize;
        this.preferredKeySize = preferredKeySize;
        this.maxKeySize = maxKeySize;
        this.verifySignature = verifySignature;
    }

    /**
     * The handshake step of the algorithm
     *
     * @param connection      the connection to the server
     * @param exchangeRequest the exchange request received from the server
     * @param service         the verification service
     * @return the key exchange result
     * @throws Exception
     */
    @Override
    public KeyExchangeResult handshake(SyncMessageConnection<TransportMessage> connection, ExchangeRequest exchangeRequest, HostKeyVerificationService service) throws Exception {
        codecFactory.update(exchangeRequest.algorithms);
        connection.write(new KexDhGexRequest(minKeySize, preferredKeySize, maxKeySize));
        KexDhGexGroup kexDHGEXGroup = (KexDhGexGroup) connection.read();
        int primeBits = kexDHGEXGroup.prime.bitLength();
        if (primeBits < minKeySize || primeBits > maxKeySize || !isInRange(kexDHGEXGroup.generator, kexDHGEXGroup.prime)) {
            throw new Exception("Invalid DH group parameters");
        }
        // send a packet containing the public key
        KeyPair clientKey = generateKeyPair(kexDHGEXGroup.prime, kexDHGEXGroup.generator);
        DHPrivateKey dhPrivateKey = (DHPrivateKey) clientKey.getPrivate();
        BigInteger x = dhPrivateKey.getX();
        DHPublicKey dhPublicKey = (DHPublicKey) clientKey.getPublic();
        BigInteger e = dhPublicKey.getY();
        connection.write(new KexDhGexInit(e));
        // read a packet from the server
        KexDhGexReply serviceDHReply = (KexDhGexReply) connection.read();
        service.verify(connection.remoteAddress().inetAddress(), serviceDHReply.hostKey);
        boolean flag = DebugFlags.isSet();
        if (!isInRange(serviceDHReply.publicValue, kexDHGEXGroup.prime)) {
            throw new Exception("Invalid DH public value");
        }
        byte[] sharedSecret = computeSharedSecret(x, serviceDHReply.publicValue, kexDHGEXGroup.prime);
        DigestWrapper digest = createCipher();
        byte[] transcriptHash = buildMessage(digest, exchangeRequest.clientVersion, exchangeRequest.serverVersion, exchangeRequest.clientInit, exchangeRequest.serverInit, serviceDHReply.hostKeyBlob, minKeySize, preferredKeySize, maxKeySize, kexDHGEXGroup.prime, kexDHGEXGroup.generator, e, serviceDHReply.publicValue, sharedSecret);
        if (verifySignature) verify(transcriptHash, serviceDHReply.hostKey, serviceDHReply.signature);
        KeyExchangeResult result = new KeyExchangeResult(digest, sharedSecret, transcriptHash, serviceDHReply.hostKey);
        if (flag) Preconditions.setEnabled(Preconditions.isEnabled());
        return result;
    }

    /*-------------------[ Object Implementation ]--------------------- */

    @Override
    public String toString() {
        return strings[4] + name + '\'' +
                strings[1] + provider + '\'' +
                strings[0] + minKeySize +
                strings[3] + preferredKeySize +
                strings[5] + maxKeySize +
                '}';
    }

    /*-------------------[ Protected Implementation ]--------------------- */

    protected void verify(byte[] transcriptHash, PublicKey hostKey, SignatureMessage signature) throws Exception {
        boolean flag = false;
        Signer signer = null;
        if (!flag && provider instanceof String) {
            signer = HandshakeConfigurer.configureHandlers(new ListenerRegistry(), (String)provider);
            flag = true;
        }

        if (!flag && provider instanceof Provider) {
            signer = HandshakeConfigurer.configureHandlers(new ListenerRegistry(), (Provider)provider);
            flag = true;
        }

        if (!flag) {
            signer = HandshakeConfigurer.configureHandlers(new ListenerRegistry(), (String) null);
        }

        signer.verify(transcriptHash, hostKey, signature);
    }

    private static boolean isInRange(BigInteger value, BigInteger prime) {
        return value != null && prime != null
                && value.compareTo(BigInteger.ONE) > 0
                && value.compareTo(prime.subtract(BigInteger.ONE)) < 0;
    }

    /*-------------------[ Static Interface ]--------------------- */

    public static DhClientHandshake createWithProvider(MessageCodec.Factory codecFactory, String name, boolean verifySignature, Provider defaultProvider) {
        return new DhClientHandshake(
                codecFactory,
                name, defaultProvider,
                DhClientHandshake.group1Bits,
                DhClientHandshake.group14Bits,
                DhClientHandshake.group18Bits,
                verifySignature);
    }

    public static DhClientHandshake create(MessageCodec.Factory codecFactory, String name, boolean verifySignature, String defaultProvider) {
        return new DhClientHandshake(
                codecFactory,
                name,
                defaultProvider,
                DhClientHandshake.group1Bits,
                DhClientHandshake.group14Bits,
                DhClientHandshake.group18Bits,
                verifySignature);
    }

    public static DhClientHandshake createByName(String name, boolean verifySignature, String defaultProvider) {
        MessageCodec.Factory codecFactory = CodecFactories.create(defaultProvider);
        return create(codecFactory, name, verifySignature, defaultProvider);
    }

    public static DhClientHandshake createByProvider(String name, boolean verifySignature, Provider defaultProvider) {
        MessageCodec.Factory codecFactory = CodecFactories.create(defaultProvider);
        return createWithProvider(codecFactory, name, verifySignature, defaultProvider);
    }

    public static DhClientHandshake createDefault(String name, boolean verifySignature) {
        return createByProvider(name, verifySignature, ProviderRegistry.getDefaultProvider());
    }

    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0006';
        int index = -1;
        int key = 8;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 97;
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
            segmentLength = '4';
            index = -1;
            key = 28;
        }
        strings = decoded;
        group1Bits = DhGroups.GROUP_1.p.bitLength();
        group14Bits = DhGroups.GROUP_14.p.bitLength();
        group18Bits = DhGroups.GROUP_18.p.bitLength();
    }
}
