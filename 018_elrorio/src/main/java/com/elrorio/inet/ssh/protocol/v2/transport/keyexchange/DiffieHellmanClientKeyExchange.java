package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.CryptoContext;
import com.elrorio.DigestWrapper;
import com.elrorio.MessageChannel;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanClientKeyExchange extends DiffieHellmanKeyExchange implements ClientKeyExchange {

    protected final boolean hostKeySignatureVerificationRequired;

    private static final String[] names;

    static {
        String[] result = new String[6];
        int index = 0;
        {
            String source = "";
            int sourceLength = source.length();
            char size = '\u0004';
            int pos = -1;
            while (true) {
                pos++;
                String decoded = decode(53, prepareChars(source.substring(pos, pos + size)));
                result[index++] = decoded;
                if ((pos += size) >= sourceLength) break;
                size = source.charAt(pos);
            }
        }
        {
            String source = "";
            int sourceLength = source.length();
            char size = '\u0006';
            int pos = -1;
            while (true) {
                pos++;
                String decoded = decode(119, prepareChars(source.substring(pos, pos + size)));
                result[index++] = decoded;
                if ((pos += size) >= sourceLength) break;
                size = source.charAt(pos);
            }
        }
        names = result;
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, String provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g, names[3], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g, names[0], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean requiresHostKeySignatureVerification, String provider) {
        return group1Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean requiresHostKeySignatureVerification, Provider provider) {
        return group1Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean requiresHostKeySignatureVerification) {
        return group1Sha1(requiresHostKeySignatureVerification, CryptoContext.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, String provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, names[0], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, names[0], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(boolean requiresHostKeySignatureVerification, String provider) {
        return group14Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(boolean requiresHostKeySignatureVerification, Provider provider) {
        return group14Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(boolean requiresHostKeySignatureVerification) {
        return group14Sha1(requiresHostKeySignatureVerification, CryptoContext.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, String provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, names[4], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, names[1], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean requiresHostKeySignatureVerification, String provider) {
        return group14Sha256(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean requiresHostKeySignatureVerification, Provider provider) {
        return group14Sha256(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean requiresHostKeySignatureVerification) {
        return group14Sha256(requiresHostKeySignatureVerification, CryptoContext.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, String provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_15.p, DiffieHellmanGroup.GROUP_15.g, names[5], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_15.p, DiffieHellmanGroup.GROUP_15.g, names[5], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean requiresHostKeySignatureVerification, String provider) {
        return group15Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean requiresHostKeySignatureVerification, Provider provider) {
        return group15Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean requiresHostKeySignatureVerification) {
        return group15Sha512(requiresHostKeySignatureVerification, CryptoContext.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, String provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_16.p, DiffieHellmanGroup.GROUP_16.g, names[5], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_16.p, DiffieHellmanGroup.GROUP_16.g, names[5], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean requiresHostKeySignatureVerification, String provider) {
        return group16Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean requiresHostKeySignatureVerification, Provider provider) {
        return group16Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean requiresHostKeySignatureVerification) {
        return group16Sha512(requiresHostKeySignatureVerification, CryptoContext.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, String provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_17.p, DiffieHellmanGroup.GROUP_17.g, names[2], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_17.p, DiffieHellmanGroup.GROUP_17.g, names[5], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean requiresHostKeySignatureVerification, String provider) {
        return group17Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean requiresHostKeySignatureVerification, Provider provider) {
        return group17Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean requiresHostKeySignatureVerification) {
        return group17Sha512(requiresHostKeySignatureVerification, CryptoContext.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, String provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_18.p, DiffieHellmanGroup.GROUP_18.g, names[5], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(MessageCodec.Factory messageSerializerFactory, boolean requiresHostKeySignatureVerification, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageSerializerFactory, DiffieHellmanGroup.GROUP_18.p, DiffieHellmanGroup.GROUP_18.g, names[5], requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean requiresHostKeySignatureVerification, String provider) {
        return group18Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean requiresHostKeySignatureVerification, Provider provider) {
        return group18Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), requiresHostKeySignatureVerification, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean requiresHostKeySignatureVerification) {
        return group18Sha512(requiresHostKeySignatureVerification, CryptoContext.defaultProvider());
    }

    public DiffieHellmanClientKeyExchange(MessageCodec.Factory messageSerializerFactory, BigInteger p, BigInteger g, String digestAlgorithm, boolean requiresHostKeySignatureVerification, Object provider) {
        super(messageSerializerFactory, p, g, digestAlgorithm, provider);
        this.hostKeySignatureVerificationRequired = requiresHostKeySignatureVerification;
    }

    @Override
    public KeyExchangeResult exchangeKeys(MessageChannel<Message> channel, ClientSession session, HostKeyVerificationService hostKeyVerificationService) throws Exception {
        codecFactory.update(session.messageCodec);
        KeyPair clientKeyPair = generateKeyPair();
        BigInteger clientDhPrivateKey = ((DHPrivateKey) clientKeyPair.getPrivate()).getX();
        BigInteger clientDhPublicKey = ((DHPublicKey) clientKeyPair.getPublic()).getY();
        channel.write(new SshMsgKexDhInit(clientDhPublicKey));
        SshMsgKexDhReply dhKexReply = (SshMsgKexDhReply) channel.read();
        hostKeyVerificationService.assertKeyValid(channel.remoteAddress().inetAddress(), dhKexReply.hostKey);
        byte[] k = computeSharedSecret(clientDhPrivateKey, dhKexReply.f);
        DigestWrapper digest = hash();
        byte[] exchangeHash = exchangeHashFor(
                digest,
                session.clientIdentificationString,
                session.serverIdentificationString,
                session.clientKexInitMessage,
                session.serverKexInitMessage,
                dhKexReply.hostKeyBlob,
                clientDhPublicKey,
                dhKexReply.f,
                k);
        try {
            if (hostKeySignatureVerificationRequired) verifySignature(exchangeHash, dhKexReply.hostKey, dhKexReply.signature);
        } catch (Exception e) {
            throw unwrap(e);
        }
        return new KeyExchangeResult(digest, k, exchangeHash, dhKexReply.hostKey);
    }

    protected void verifySignature(byte[] exchangeHash, PublicKey hostKey, Signature hostKeySignature) throws Exception {
        Signer signer;
        try {
            signer = provider instanceof String ?
                    Signers.initSha1(new ComponentSigner(), (String) provider) :
                    provider instanceof Provider ?
                            Signers.initSha1(new ComponentSigner(), (Provider) provider) :
                            Signers.initSha1(new ComponentSigner(), (String) null);
        } catch (Exception e) {
            throw unwrap(e);
        }
        signer.assertSignatureValid(exchangeHash, hostKey, hostKeySignature);
    }

    private static Exception unwrap(Exception ex) {
        return ex;
    }

    //--------------------------------------------------------------------------------------------
    // decode string constants
    //--------------------------------------------------------------------------------------------
    private static char[] prepareChars(String _s) {
        char[] c = _s.toCharArray();
        if (c.length < 2) c[0] ^= 36;
        return c;
    }

    private static String decode(int key, char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= key ^ '\u0000';
            switch (i % 7) {
                case 0:
                    c[i] ^= 116;
                    break;
                case 1:
                    c[i] ^= 29;
                    break;
                case 2:
                    c[i] ^= 30;
                    break;
                case 3:
                    c[i] ^= 92;
                    break;
                case 4:
                    c[i] ^= 88;
                    break;
                case 5:
                    c[i] ^= 45;
                    break;
                default:
                    c[i] ^= 36;
            }
        }
        return new String(c).intern();
    }
}
