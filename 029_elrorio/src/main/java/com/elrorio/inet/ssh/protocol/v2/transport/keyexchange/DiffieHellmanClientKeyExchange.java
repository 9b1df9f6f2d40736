package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.crypto.Digest;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.security.SecurityProviders;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanClientKeyExchange extends DiffieHellmanKeyExchange implements ClientKeyExchange {

    private static final String[] strings;

    protected final boolean hostKeySignatureVerificationRequired;

    public static DiffieHellmanClientKeyExchange group1Sha1(MessageCodec$Factory codecFactory,
                                                            boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_1.p,
                                                  DiffieHellmanGroup.GROUP_1.g, strings[4],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(MessageCodec$Factory messageCodec,
                                                            boolean hostKeySignatureVerificationRequired,
                                                            Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodec, DiffieHellmanGroup.GROUP_1.p,
                                                  DiffieHellmanGroup.GROUP_1.g, strings[4],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean hostKeySignatureVerificationRequired,
                                                            String provider) {
        return group1Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired,
                          provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean hostKeySignatureVerificationRequired,
                                                            Provider provider) {
        return group1Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired,
                          provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean hostKeySignatureVerificationRequired) {
        return group1Sha1(hostKeySignatureVerificationRequired, SecurityProviders.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(MessageCodec$Factory codecFactory,
                                                             boolean hostKeySignatureVerificationRequired,
                                                             String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_14.p,
                                                  DiffieHellmanGroup.GROUP_14.g, strings[4],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(MessageCodec$Factory codecFactory,
                                                             boolean hostKeySignatureVerificationRequired,
                                                             Provider provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_14.p,
                                                  DiffieHellmanGroup.GROUP_14.g, strings[0],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(boolean hostKeySignatureVerificationRequired,
                                                             String provider) {
        return group14Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                           hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(boolean hostKeySignatureVerificationRequired,
                                                             Provider provider) {
        return group14Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                           hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(boolean hostKeySignatureVerificationRequired) {
        return group14Sha1(hostKeySignatureVerificationRequired, SecurityProviders.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(MessageCodec$Factory codecFactory,
                                                               boolean hostKeySignatureVerificationRequired,
                                                               String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_14.p,
                                                  DiffieHellmanGroup.GROUP_14.g, strings[1],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(MessageCodec$Factory codecFactory,
                                                               boolean hostKeySignatureVerificationRequired,
                                                               Provider provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_14.p,
                                                  DiffieHellmanGroup.GROUP_14.g, strings[5],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean hostKeySignatureVerificationRequired,
                                                               String provider) {
        return group14Sha256(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                             hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean hostKeySignatureVerificationRequired,
                                                               Provider provider) {
        return group14Sha256(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                             hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean hostKeySignatureVerificationRequired) {
        return group14Sha256(hostKeySignatureVerificationRequired, SecurityProviders.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(MessageCodec$Factory codecFactory,
                                                               boolean hostKeySignatureVerificationRequired,
                                                               String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_15.p,
                                                  DiffieHellmanGroup.GROUP_15.g, strings[3],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(MessageCodec$Factory codecFactory,
                                                               boolean hostKeySignatureVerificationRequired,
                                                               Provider provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_15.p,
                                                  DiffieHellmanGroup.GROUP_15.g, strings[2],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean hostKeySignatureVerificationRequired,
                                                               String provider) {
        return group15Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                             hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean hostKeySignatureVerificationRequired,
                                                               Provider provider) {
        return group15Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                             hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean hostKeySignatureVerificationRequired) {
        return group15Sha512(hostKeySignatureVerificationRequired, SecurityProviders.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(MessageCodec$Factory codecFactory,
                                                               boolean hostKeySignatureVerificationRequired,
                                                               String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_16.p,
                                                  DiffieHellmanGroup.GROUP_16.g, strings[3],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(MessageCodec$Factory codecFactory,
                                                               boolean hostKeySignatureVerificationRequired,
                                                               Provider provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_16.p,
                                                  DiffieHellmanGroup.GROUP_16.g, strings[3],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean hostKeySignatureVerificationRequired,
                                                               String provider) {
        return group16Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                             hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean hostKeySignatureVerificationRequired,
                                                               Provider provider) {
        return group16Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                             hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean hostKeySignatureVerificationRequired) {
        return group16Sha512(hostKeySignatureVerificationRequired, SecurityProviders.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(MessageCodec$Factory codecFactory,
                                                               boolean hostKeySignatureVerificationRequired,
                                                               String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_17.p,
                                                  DiffieHellmanGroup.GROUP_17.g, strings[3],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(MessageCodec$Factory codecFactory,
                                                               boolean hostKeySignatureVerificationRequired,
                                                               Provider provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_17.p,
                                                  DiffieHellmanGroup.GROUP_17.g, strings[3],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean hostKeySignatureVerificationRequired,
                                                               String provider) {
        return group17Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                             hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean hostKeySignatureVerificationRequired,
                                                               Provider provider) {
        return group17Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                             hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean hostKeySignatureVerificationRequired) {
        return group17Sha512(hostKeySignatureVerificationRequired, SecurityProviders.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(MessageCodec$Factory codecFactory,
                                                               boolean hostKeySignatureVerificationRequired,
                                                               String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_18.p,
                                                  DiffieHellmanGroup.GROUP_18.g, strings[3],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(MessageCodec$Factory codecFactory,
                                                               boolean hostKeySignatureVerificationRequired,
                                                               Provider provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_18.p,
                                                  DiffieHellmanGroup.GROUP_18.g, strings[3],
                                                  hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean hostKeySignatureVerificationRequired,
                                                               String provider) {
        return group18Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                             hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean hostKeySignatureVerificationRequired,
                                                               Provider provider) {
        return group18Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider),
                             hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean hostKeySignatureVerificationRequired) {
        return group18Sha512(hostKeySignatureVerificationRequired, SecurityProviders.defaultProvider());
    }

    public DiffieHellmanClientKeyExchange(MessageCodec$Factory codecFactory, BigInteger p, BigInteger g,
                                          String digestAlgorithm, boolean hostKeySignatureVerificationRequired,
                                          Object provider) {
        super(codecFactory, p, g, digestAlgorithm, provider);
        this.hostKeySignatureVerificationRequired = hostKeySignatureVerificationRequired;
    }

    @Override
    public KeyExchangeResult exchangeKeys(Connection<Message> connection, ClientSession clientSession,
                                          HostKeyVerificationService hostKeyVerificationService) throws Exception {
        this.codecFactory.update(clientSession.messageCodec);
        int[] flags = ComponentClientKeyExchangeFactory$Entry.getFlags();
        KeyPair keyPair = this.generateKeyPair();
        BigInteger x = ((DHPrivateKey) keyPair.getPrivate()).getX();
        BigInteger e = ((DHPublicKey) keyPair.getPublic()).getY();
        connection.write(new SshMsgKexDhInit(e));
        SshMsgKexDhReply msgKexDhReply = (SshMsgKexDhReply) connection.read();
        hostKeyVerificationService.assertKeyValid(connection.remoteAddress().inetAddress(),
                                                  msgKexDhReply.hostKey);
        byte[] sharedSecret = this.computeSharedSecret(x, msgKexDhReply.f);
        Digest digest = this.hash();
        byte[] exchangeHash = this.exchangeHashFor(digest,
                                                   clientSession.clientIdentificationString,
                                                   clientSession.serverIdentificationString,
                                                   clientSession.clientKexInitMessage,
                                                   clientSession.serverKexInitMessage,
                                                   msgKexDhReply.hostKeyBlob, e, msgKexDhReply.f, sharedSecret);
        if (flags != null || this.hostKeySignatureVerificationRequired) {
            this.verifySignature(exchangeHash, msgKexDhReply.hostKey, msgKexDhReply.signature);
        }
        return new KeyExchangeResult(digest, sharedSecret, exchangeHash, msgKexDhReply.hostKey);
    }

    protected void verifySignature(byte[] exchangeHash, PublicKey hostKey, Signature signature) throws Exception {
        int[] flags = ComponentClientKeyExchangeFactory$Entry.getFlags();
        Signer signer;
        boolean isNamedProvider = this.provider instanceof String;
        if (flags == null && isNamedProvider) {
            signer = Signers.initSha1(new ComponentSigner(), (String) this.provider);
        } else if (flags != null ? isNamedProvider : this.provider instanceof Provider) {
            signer = Signers.initSha1(new ComponentSigner(), (Provider) this.provider);
        } else {
            signer = Signers.initSha1(new ComponentSigner(), (String) null);
        }
        signer.assertSignatureValid(exchangeHash, hostKey, signature);
    }

    // Decodes the string table from two packed sources, each with its own seed; chunks are
    // preceded by their length and xor-masked per position.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String[] packedSources = { "", "" };
        int[] seeds = { 91, 110 };
        for (int source = 0; source < packedSources.length; source++) {
            String packed = packedSources[source];
            int packedLength = packed.length();
            char chunkLength = '\u0004';
            int index = -1;
            while (true) {
                char[] chars = packed.substring(++index, index + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 58;
                            break;
                        case 1:
                            key = 59;
                            break;
                        case 2:
                            key = 52;
                            break;
                        case 3:
                            key = 20;
                            break;
                        case 4:
                            key = 34;
                            break;
                        case 5:
                            key = 31;
                            break;
                        default:
                            key = 102;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (seeds[source] ^ key));
                }
                decoded[count++] = new String(chars).intern();
                if ((index += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(index);
            }
        }
        strings = decoded;
    }
}
