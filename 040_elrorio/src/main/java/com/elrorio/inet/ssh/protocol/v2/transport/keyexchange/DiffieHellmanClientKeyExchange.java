package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.crypto.Hash;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.util.provider.SecurityProviders;
import com.elrorio.util.net.connection.Connection2;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanClientKeyExchange extends DiffieHellmanKeyExchange implements ClientKeyExchange {
    protected final boolean hostKeySignatureVerificationRequired;
    private static final String[] strings;

    public DiffieHellmanClientKeyExchange(MessageCodec.Factory codecFactory, BigInteger p, BigInteger g, String digestAlgorithm, boolean hostKeySignatureVerificationRequired, Object provider) {
        super(codecFactory, p, g, digestAlgorithm, provider);
        this.hostKeySignatureVerificationRequired = hostKeySignatureVerificationRequired;
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g, strings[4], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g, strings[4], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean hostKeySignatureVerificationRequired, String provider) {
        return group1Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group1Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean hostKeySignatureVerificationRequired) {
        return group1Sha1(hostKeySignatureVerificationRequired, SecurityProviders.getDefaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, strings[4], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, strings[2], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(boolean hostKeySignatureVerificationRequired, String provider) {
        return group14Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group14Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(boolean hostKeySignatureVerificationRequired) {
        return group14Sha1(hostKeySignatureVerificationRequired, SecurityProviders.getDefaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, strings[5], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, strings[0], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean hostKeySignatureVerificationRequired, String provider) {
        return group14Sha256(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group14Sha256(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean hostKeySignatureVerificationRequired) {
        return group14Sha256(hostKeySignatureVerificationRequired, SecurityProviders.getDefaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_15.p, DiffieHellmanGroup.GROUP_15.g, strings[1], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_15.p, DiffieHellmanGroup.GROUP_15.g, strings[1], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean hostKeySignatureVerificationRequired, String provider) {
        return group15Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group15Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean hostKeySignatureVerificationRequired) {
        return group15Sha512(hostKeySignatureVerificationRequired, SecurityProviders.getDefaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_16.p, DiffieHellmanGroup.GROUP_16.g, strings[3], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_16.p, DiffieHellmanGroup.GROUP_16.g, strings[1], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean hostKeySignatureVerificationRequired, String provider) {
        return group16Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group16Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean hostKeySignatureVerificationRequired) {
        return group16Sha512(hostKeySignatureVerificationRequired, SecurityProviders.getDefaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_17.p, DiffieHellmanGroup.GROUP_17.g, strings[1], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_17.p, DiffieHellmanGroup.GROUP_17.g, strings[1], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean hostKeySignatureVerificationRequired, String provider) {
        return group17Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group17Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean hostKeySignatureVerificationRequired) {
        return group17Sha512(hostKeySignatureVerificationRequired, SecurityProviders.getDefaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_18.p, DiffieHellmanGroup.GROUP_18.g, strings[1], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_18.p, DiffieHellmanGroup.GROUP_18.g, strings[1], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean hostKeySignatureVerificationRequired, String provider) {
        return group18Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group18Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean hostKeySignatureVerificationRequired) {
        return group18Sha512(hostKeySignatureVerificationRequired, SecurityProviders.getDefaultProvider());
    }

    @Override
    public KeyExchangeResult exchangeKeys(Connection2<Message> connection, ClientSession clientSession, HostKeyVerificationService keyVerificationService) throws Exception {
        codecFactory.update(clientSession.messageCodec);
        KeyPair keyPair = generateKeyPair();
        DHPrivateKey dhPrivateKey = (DHPrivateKey) keyPair.getPrivate();
        BigInteger x = dhPrivateKey.getX();
        DHPublicKey publicKey = (DHPublicKey) keyPair.getPublic();
        BigInteger y = publicKey.getY();
        connection.write(new SshMsgKexDhInit(y));
        SshMsgKexDhReply sshMsgKexDhReply = (SshMsgKexDhReply) connection.read();
        keyVerificationService.assertKeyValid(connection.remoteAddress().inetAddress(), sshMsgKexDhReply.hostKey);
        byte[] sharedSecretBytes = computeSharedSecret(x, sshMsgKexDhReply.f);
        Hash hash = createHash();
        byte[] exchangeHash = exchangeHashFor(hash, clientSession.clientIdentificationString, clientSession.serverIdentificationString, clientSession.clientKexInitMessage, clientSession.serverKexInitMessage, sshMsgKexDhReply.hostKeyBlob, y, sshMsgKexDhReply.f, sharedSecretBytes);
        String[] flags = ComponentClientKeyExchangeFactory.Entry.getStrings();
        if (flags != null || this.hostKeySignatureVerificationRequired) {
            this.verifySignature(exchangeHash, sshMsgKexDhReply.hostKey, sshMsgKexDhReply.signature);
        }

        return new KeyExchangeResult(hash, sharedSecretBytes, exchangeHash, sshMsgKexDhReply.hostKey);
    }

    protected void verifySignature(byte[] exchangeHash, PublicKey hostPublicKey, Signature signature) throws Exception {
        String[] flags = ComponentClientKeyExchangeFactory.Entry.getStrings();
        boolean stringProvider = this.provider instanceof String;
        Signer signer;
        if (flags == null && stringProvider) {
            signer = Signers.initSha1(new ComponentSigner(), (String) this.provider);
        } else if (flags != null ? stringProvider : this.provider instanceof Provider) {
            signer = Signers.initSha1(new ComponentSigner(), (Provider) this.provider);
        } else {
            signer = Signers.initSha1(new ComponentSigner(), (String) null);
        }

        signer.assertSignatureValid(exchangeHash, hostPublicKey, signature);
    }

    // Decodes the string table; the last entries are packed separately with another key
    static {
        String[] values = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int key = 28;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            values[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                strings = values;
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            index = -1;
            key = 104;
            secondPart = true;
        }
    }
}
