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
import com.elrorio.HashFunction;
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

    public static DiffieHellmanClientKeyExchange group1(MessageCodec.Factory codecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g, hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1(MessageCodec.Factory codecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g, hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1(boolean hostKeySignatureVerificationRequired, String provider) {
        return group1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group1(boolean hostKeySignatureVerificationRequired) {
        return group1(hostKeySignatureVerificationRequired, SecurityProviders.defaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group14(MessageCodec.Factory codecFactory, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14(MessageCodec.Factory codecFactory, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14(boolean hostKeySignatureVerificationRequired, String provider) {
        return group14(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14(boolean hostKeySignatureVerificationRequired, Provider provider) {
        return group14(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanClientKeyExchange group14(boolean hostKeySignatureVerificationRequired) {
        return group14(hostKeySignatureVerificationRequired, SecurityProviders.defaultProvider());
    }

    public DiffieHellmanClientKeyExchange(MessageCodec.Factory codecFactory, BigInteger p, BigInteger g, boolean hostKeySignatureVerificationRequired, Object provider) {
        super(codecFactory, p, g, provider);
        this.hostKeySignatureVerificationRequired = hostKeySignatureVerificationRequired;
    }

    @Override
    public KeyExchangeResult exchangeKeys(SyncMessageConnection<Message> messages, ClientSession clientSession,
                                          HostKeyVerificationService hostKeyVerificationService) throws Exception {
        codecFactory.update(clientSession.messageCodec);

        KeyPair keyPair = generateKeyPair();
        BigInteger x = ((DHPrivateKey)keyPair.getPrivate()).getX();
        BigInteger e = ((DHPublicKey)keyPair.getPublic()).getY();

        messages.write(new SshMsgKexDhInit(e));
        SshMsgKexDhReply reply = (SshMsgKexDhReply)messages.read();

        hostKeyVerificationService.assertKeyValid(messages.remoteAddress().inetAddress(), reply.hostKey);

        byte[] k = computeSharedSecret(x, reply.f);
        HashFunction hash = createHash();
        byte[] h = exchangeHashFor(hash,
                                   clientSession.clientIdentificationString,
                                   clientSession.serverIdentificationString,
                                   clientSession.clientKexInitMessage,
                                   clientSession.serverKexInitMessage,
                                   reply.hostKeyBlob,
                                   e, reply.f, k);

        if (hostKeySignatureVerificationRequired) {
            verifySignature(h, reply.hostKey, reply.signature);
        }

        return new KeyExchangeResult(hash, k, h, reply.hostKey);
    }

    protected void verifySignature(byte[] h, PublicKey hostKey, Signature signature) throws Exception {
        Signer signer = (provider instanceof String) ? Signers.initSha1(new ComponentSigner(), (String)provider) :
                        (provider instanceof Provider) ? Signers.initSha1(new ComponentSigner(), (Provider)provider) :
                        Signers.initSha1(new ComponentSigner(), (String)null);
        signer.assertSignatureValid(h, hostKey, signature);
    }

}
