package com.elrorio.inet;

import com.elrorio.JcaHashAlgorithm;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.PublicKeyMessage;
import com.elrorio.inet.messages.DhInitMessage;
import com.elrorio.inet.messages.DhReplyMessage;
import com.elrorio.inet.messages.Signature2;
import com.elrorio.util.CipherProvider;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

/**
 * Client side of the Diffie-Hellman group key exchanges.
 *
 */
public class DhKeyExchange2 extends DhKeyExchange implements SessionConnector2 {

    //~ Instance Fields
    // -----------------------------------------------------------------------------------------------------------------

    protected final boolean signatureRequired;

    //~ Static Fields
    // -----------------------------------------------------------------------------------------------------------------

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] table = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 6;
        int position = -1;
        int key = 106;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            position = -1;
            key = 17;
            lastPart = true;
        }
        strings = table;
    }

    //~ Static Methods
    // ----------------------------------------------------------------------------------------------------------------

    public static DhKeyExchange2 group1(MessageCodec.Factory codecFactory, boolean signatureRequired, String providerName) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_1.p, DhGroup.GROUP_1.g, strings[3],
            signatureRequired, providerName);
    }

    public static DhKeyExchange2 group1(MessageCodec.Factory codecFactory, boolean signatureRequired, Provider provider) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_1.p, DhGroup.GROUP_1.g, strings[4], signatureRequired,
            provider);
    }

    public static DhKeyExchange2 group1(boolean signatureRequired, String providerName) {
        return group1(KeyExchangeCodecFactory.forProviderName(providerName), signatureRequired, providerName);
    }

    public static DhKeyExchange2 group1(boolean signatureRequired, Provider provider) {
        return group1(KeyExchangeCodecFactory.forProvider(provider), signatureRequired, provider);
    }

    public static DhKeyExchange2 group1(boolean signatureRequired) {
        return group1(signatureRequired, CipherProvider.getDefault());
    }

    public static DhKeyExchange2 group14(MessageCodec.Factory codecFactory, boolean signatureRequired, String providerName) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_14.p, DhGroup.GROUP_14.g,
            strings[3], signatureRequired, providerName);
    }

    public static DhKeyExchange2 group14(MessageCodec.Factory codecFactory, boolean signatureRequired, Provider provider) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_14.p, DhGroup.GROUP_14.g,
            strings[3], signatureRequired, provider);
    }

    public static DhKeyExchange2 group14(boolean signatureRequired, String providerName) {
        return group14(KeyExchangeCodecFactory.forProviderName(providerName), signatureRequired, providerName);
    }

    public static DhKeyExchange2 group14(boolean signatureRequired, Provider provider) {
        return group14(KeyExchangeCodecFactory.forProvider(provider), signatureRequired, provider);
    }

    public static DhKeyExchange2 group14(boolean signatureRequired) {
        return group14(signatureRequired, CipherProvider.getDefault());
    }

    public static DhKeyExchange2 group14Alt(MessageCodec.Factory codecFactory, boolean signatureRequired,
                                            String providerName) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_14.p, DhGroup.GROUP_14.g, strings[2],
            signatureRequired, providerName);
    }

    public static DhKeyExchange2 group14Alt(MessageCodec.Factory codecFactory, boolean signatureRequired, Provider provider) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_14.p, DhGroup.GROUP_14.g, strings[0], signatureRequired,
            provider);
    }

    public static DhKeyExchange2 group14Alt(boolean signatureRequired, String providerName) {
        return group14Alt(KeyExchangeCodecFactory.forProviderName(providerName), signatureRequired, providerName);
    }

    public static DhKeyExchange2 group14Alt(boolean signatureRequired, Provider provider) {
        return group14Alt(KeyExchangeCodecFactory.forProvider(provider), signatureRequired, provider);
    }

    public static DhKeyExchange2 group14Alt(boolean signatureRequired) {
        return group14Alt(signatureRequired, CipherProvider.getDefault());
    }

    public static DhKeyExchange2 group15(MessageCodec.Factory codecFactory, boolean signatureRequired, String providerName) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_15.p, DhGroup.GROUP_15.g, strings[5],
            signatureRequired, providerName);
    }

    public static DhKeyExchange2 group15(MessageCodec.Factory codecFactory, boolean signatureRequired, Provider provider) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_15.p, DhGroup.GROUP_15.g, strings[5],
            signatureRequired, provider);
    }

    public static DhKeyExchange2 group15(boolean signatureRequired, String providerName) {
        return group15(KeyExchangeCodecFactory.forProviderName(providerName), signatureRequired, providerName);
    }

    public static DhKeyExchange2 group15(boolean signatureRequired, Provider provider) {
        return group15(KeyExchangeCodecFactory.forProvider(provider), signatureRequired, provider);
    }

    public static DhKeyExchange2 group15(boolean signatureRequired) {
        return group15(signatureRequired, CipherProvider.getDefault());
    }

    public static DhKeyExchange2 group16(MessageCodec.Factory codecFactory, boolean signatureRequired, String providerName) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_16.p, DhGroup.GROUP_16.g, strings[5],
            signatureRequired, providerName);
    }

    public static DhKeyExchange2 group16(MessageCodec.Factory codecFactory, boolean signatureRequired, Provider provider) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_16.p, DhGroup.GROUP_16.g, strings[5],
            signatureRequired, provider);
    }

    public static DhKeyExchange2 group16(boolean signatureRequired, String providerName) {
        return group16(KeyExchangeCodecFactory.forProviderName(providerName), signatureRequired, providerName);
    }

    public static DhKeyExchange2 group16(boolean signatureRequired, Provider provider) {
        return group16(KeyExchangeCodecFactory.forProvider(provider), signatureRequired, provider);
    }

    public static DhKeyExchange2 group16(boolean signatureRequired) {
        return group16(signatureRequired, CipherProvider.getDefault());
    }

    public static DhKeyExchange2 group17(MessageCodec.Factory codecFactory, boolean signatureRequired, String providerName) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_17.p, DhGroup.GROUP_17.g, strings[1],
            signatureRequired, providerName);
    }

    public static DhKeyExchange2 group17(MessageCodec.Factory codecFactory, boolean signatureRequired, Provider provider) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_17.p, DhGroup.GROUP_17.g, strings[5],
            signatureRequired, provider);
    }

    public static DhKeyExchange2 group17(boolean signatureRequired, String providerName) {
        return group17(KeyExchangeCodecFactory.forProviderName(providerName), signatureRequired, providerName);
    }

    public static DhKeyExchange2 group17(boolean signatureRequired, Provider provider) {
        return group17(KeyExchangeCodecFactory.forProvider(provider), signatureRequired, provider);
    }

    public static DhKeyExchange2 group17(boolean signatureRequired) {
        return group17(signatureRequired, CipherProvider.getDefault());
    }

    public static DhKeyExchange2 group18(MessageCodec.Factory codecFactory, boolean signatureRequired, String providerName) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_18.p, DhGroup.GROUP_18.g, strings[5],
            signatureRequired, providerName);
    }

    public static DhKeyExchange2 group18(MessageCodec.Factory codecFactory, boolean signatureRequired, Provider provider) {
        return new DhKeyExchange2(codecFactory, DhGroup.GROUP_18.p, DhGroup.GROUP_18.g, strings[5],
            signatureRequired, provider);
    }

    public static DhKeyExchange2 group18(boolean signatureRequired, String providerName) {
        return group18(KeyExchangeCodecFactory.forProviderName(providerName), signatureRequired, providerName);
    }

    public static DhKeyExchange2 group18(boolean signatureRequired, Provider provider) {
        return group18(KeyExchangeCodecFactory.forProvider(provider), signatureRequired, provider);
    }

    public static DhKeyExchange2 group18(boolean signatureRequired) {
        return group18(signatureRequired, CipherProvider.getDefault());
    }

    //~ Constructors
    // -----------------------------------------------------------------------------------------------------------------

    public DhKeyExchange2(MessageCodec.Factory codecFactory, BigInteger p, BigInteger g, String algorithmName,
                          boolean signatureRequired, Object provider) {
        super(codecFactory, p, g, algorithmName, provider);
        this.signatureRequired = signatureRequired;
    }

    //~ Methods
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public KeyExchangeResult connect(SyncMessageConnection<Message> connection, PublicKeyMessage hostKeyMessage,
                                     HostKeyVerificationService verifier) throws Exception {
        // Register this exchange's message codecs.
        codecFactory.update(hostKeyMessage.codec);

        KeyPair clientKeyPair = generateKeyPair();

        BigInteger x = ((DHPrivateKey) clientKeyPair.getPrivate()).getX();

        BigInteger y = ((DHPublicKey) clientKeyPair.getPublic()).getY();

        DhInitMessage clientInit = new DhInitMessage(y);
        connection.write(clientInit);

        DhReplyMessage serverReply = (DhReplyMessage) connection.read();

        verifier.verify(connection.remoteAddress().inetAddress(), serverReply.hostKey);

        byte[] sharedSecret = modPowEncoded(x, serverReply.publicValue);

        JcaHashAlgorithm digest = getCrypto();
        byte[] hash = computeKeyDigest(digest, hostKeyMessage.clientVersion, hostKeyMessage.serverVersion,
            hostKeyMessage.clientKexInit, hostKeyMessage.serverKexInit,
            serverReply.hostKeyBlob, y, serverReply.publicValue, sharedSecret);

        try {
            if (signatureRequired) {
                verifySignature(hash, serverReply.hostKey, serverReply.signature);
            }
        } catch (Exception e) {
            throw wrapException2(e);
        }

        return new KeyExchangeResult(digest, sharedSecret, hash, serverReply.hostKey);
    }

    protected void verifySignature(byte[] hash, PublicKey key, Signature2 signature) throws Exception {
        Signer verifier = null;

        try {

            if (provider instanceof String) {
                verifier = ServiceRegistrar.registerServices(new ServiceRegistry(), (String) provider);
            } else if (provider instanceof Provider) {
                verifier = ServiceRegistrar.registerServices(new ServiceRegistry(), (Provider) provider);
            } else {
                verifier = ServiceRegistrar.registerServices(new ServiceRegistry(), (String) null);
            }
        } catch (Exception e) {
            throw wrapException2(e);
        }

        verifier.verify(hash, key, signature);
    }

    private static Exception wrapException2(Exception e) {
        return e;
    }

}
