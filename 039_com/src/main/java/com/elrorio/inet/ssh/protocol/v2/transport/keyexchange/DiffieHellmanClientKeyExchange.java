package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.Hash;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanClientKeyExchange extends DiffieHellmanKeyExchange implements ClientKeyExchange {

    protected final boolean hostKeySignatureVerificationRequired;
    private static final String[] strings;

    // Encoded string table, decoded once at class load from two packed parts
    static {
        String[] decoded = new String[6];
        int count = 0;
        int[] mask = {28, 121, 110, 114, 78, 105, 83};
        String[] packedParts = {"", ""};
        for (String packed : packedParts) {
            int packedLength = packed.length();
            char chunkLength = '\u0006';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (63 ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }
        }
        strings = decoded;
    }
    
    public static DiffieHellmanClientKeyExchange group1Sha1(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g, strings[3], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g, strings[2], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean hostKeySignatureVerificationRequired, String provider) {
        return group1Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group1Sha1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1Sha1(boolean hostKeySignatureVerificationRequired) {
        return group1Sha1(hostKeySignatureVerificationRequired, SecurityProviders.current());
    }

    public static DiffieHellmanClientKeyExchange group14Sha1(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, strings[2], hostKeySignatureVerificationRequired, provider);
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
        return group14Sha1(hostKeySignatureVerificationRequired, SecurityProviders.current());
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, strings[5], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, strings[1], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean hostKeySignatureVerificationRequired, String provider) {
        return group14Sha256(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group14Sha256(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14Sha256(boolean hostKeySignatureVerificationRequired) {
        return group14Sha256(hostKeySignatureVerificationRequired, SecurityProviders.current());
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_15.p, DiffieHellmanGroup.GROUP_15.g, strings[4], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_15.p, DiffieHellmanGroup.GROUP_15.g, strings[0], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean hostKeySignatureVerificationRequired, String provider) {
        return group15Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group15Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group15Sha512(boolean hostKeySignatureVerificationRequired) {
        return group15Sha512(hostKeySignatureVerificationRequired, SecurityProviders.current());
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_16.p, DiffieHellmanGroup.GROUP_16.g, strings[4], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_16.p, DiffieHellmanGroup.GROUP_16.g, strings[4], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean hostKeySignatureVerificationRequired, String provider) {
        return group16Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group16Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group16Sha512(boolean hostKeySignatureVerificationRequired) {
        return group16Sha512(hostKeySignatureVerificationRequired, SecurityProviders.current());
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_17.p, DiffieHellmanGroup.GROUP_17.g, strings[4], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_17.p, DiffieHellmanGroup.GROUP_17.g, strings[4], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean hostKeySignatureVerificationRequired, String provider) {
        return group17Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group17Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group17Sha512(boolean hostKeySignatureVerificationRequired) {
        return group17Sha512(hostKeySignatureVerificationRequired, SecurityProviders.current());
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_18.p, DiffieHellmanGroup.GROUP_18.g, strings[4], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(MessageCodec.Factory messageCodecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(messageCodecFactory, DiffieHellmanGroup.GROUP_18.p, DiffieHellmanGroup.GROUP_18.g, strings[4], hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean hostKeySignatureVerificationRequired, String provider) {
        return group18Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group18Sha512(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group18Sha512(boolean hostKeySignatureVerificationRequired) {
        return group18Sha512(hostKeySignatureVerificationRequired, SecurityProviders.current());
    }
    
    public DiffieHellmanClientKeyExchange(MessageCodec.Factory codecFactory, BigInteger p, BigInteger g, String hashAlgorithm, boolean hostKeySignatureVerificationRequired, Object provider) {
        super(codecFactory, p, g, hashAlgorithm, provider);
        this.hostKeySignatureVerificationRequired = hostKeySignatureVerificationRequired;
    }

    public KeyExchangeResult exchangeKeys(SyncMessageConnection<Message> messageConnection, ClientSession clientSession, HostKeyVerificationService hostKeyVerificationService) throws Exception {
        codecFactory.update(clientSession.messageCodec);
        
        KeyPair kexKeyPair = generateKeyPair();
        BigInteger x = ((DHPrivateKey) kexKeyPair.getPrivate()).getX();
        BigInteger e = ((DHPublicKey) kexKeyPair.getPublic()).getY();

        // Send client-provided Diffie-Hellman public number to server
        messageConnection.write(new SshMsgKexDhInit(e));

        // Read server-provided Diffie-Hellman public number, host key information and exchange hash signature
        SshMsgKexDhReply reply = (SshMsgKexDhReply) messageConnection.read();

        // Ensure host key is valid
        hostKeyVerificationService.assertKeyValid(messageConnection.remoteAddress().inetAddress(), reply.hostKey);
        
        // Compute shared secret
        byte[] k = computeSharedSecret(x, reply.f);
        Hash hash = createHash();

        // Derive exchange hash
        byte[] h = exchangeHashFor(hash, clientSession.clientIdentificationString, clientSession.serverIdentificationString, clientSession.clientKexInitMessage, clientSession.serverKexInitMessage, reply.hostKeyBlob, e, reply.f, k);

        if(hostKeySignatureVerificationRequired) {
            verifySignature(h, reply.hostKey, reply.signature);
        }

        return new KeyExchangeResult(hash, k, h, reply.hostKey);
    }

    protected void verifySignature(byte[] h, PublicKey hostKey, Signature signature) throws Exception {
        Signer signer;
        if (provider instanceof String) {
            signer = Signers.initSha1(new ComponentSigner(), (String) provider);
        } else if (provider instanceof Provider) {
            signer = Signers.initSha1(new ComponentSigner(), (Provider) provider);
        } else {
            signer = Signers.initSha1(new ComponentSigner(), (String) null);
        }

        signer.assertSignatureValid(h, hostKey, signature);
	}
}
