package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec.Factory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.sha1.Hash;
import com.elrorio.util.security.SecurityProviders;
import com.elrorio.util.transport.message.MessageTransport;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanClientKeyExchange extends DiffieHellmanKeyExchange implements ClientKeyExchange {

    public static DiffieHellmanClientKeyExchange group1(Factory codecFactory, String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g, provider);
    }

    public static DiffieHellmanClientKeyExchange group1(Factory codecFactory, Provider provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g, provider);
    }

    public static DiffieHellmanClientKeyExchange group1(String provider) {
        return group1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DiffieHellmanClientKeyExchange group1(Provider provider) {
        return group1(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DiffieHellmanClientKeyExchange group1() {
        return group1(SecurityProviders.getDefaultProvider());
    }

    public static DiffieHellmanClientKeyExchange group14(Factory codecFactory, String provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, provider);
    }

    public static DiffieHellmanClientKeyExchange group14(Factory codecFactory, Provider provider) {
        return new DiffieHellmanClientKeyExchange(codecFactory, DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g, provider);
    }

    public static DiffieHellmanClientKeyExchange group14(String provider) {
        return group14(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DiffieHellmanClientKeyExchange group14(Provider provider) {
        return group14(DiffieHellmanKeyExchangeMessages.defaultMessages(provider), provider);
    }

    public static DiffieHellmanClientKeyExchange group14() {
        return group14(SecurityProviders.getDefaultProvider());
    }

    private final BigInteger modulus;

    public DiffieHellmanClientKeyExchange(Factory codecFactory, BigInteger p, BigInteger g, Object provider) {
        super(codecFactory, p, g, provider);
        this.modulus = p;
    }

    @Override
    public KeyExchangeResult exchangeKeys(MessageTransport<Message> transport, ClientSession session, HostKeyVerificationService hostKeyVerificationService) throws Exception {
        codecFactory.update(session.messageCodec);

        KeyPair keyPair = generateKeyPair();

        BigInteger exchangeNumber = ((DHPrivateKey) keyPair.getPrivate()).getX();
        BigInteger e = ((DHPublicKey) keyPair.getPublic()).getY();

        transport.write(new SshMsgKexDhInit(e));

        SshMsgKexDhReply dhReply = (SshMsgKexDhReply) transport.read();
        hostKeyVerificationService.assertKeyValid(transport.remoteAddress().inetAddress(), dhReply.hostKey);

        if (!serverValueValid(dhReply.f))
            throw new Exception("Invalid DH public value");

        byte[] secret = computeSharedSecret(exchangeNumber, dhReply.f);
        Hash hash = createHash();

        byte[] exchangeHash = exchangeHashFor(
                hash,
                session.clientIdentificationString,
                session.serverIdentificationString,
                session.clientKexInitMessage,
                session.serverKexInitMessage,
                dhReply.hostKeyBlob,
                e,
                dhReply.f,
                secret
        );

        verifySignature(exchangeHash, dhReply.hostKey, dhReply.signature);

        return new KeyExchangeResult(hash, secret, exchangeHash, dhReply.hostKey);
    }

    protected void verifySignature(byte[] data, PublicKey key, Signature signature) throws Exception {
        Signer verifier = provider instanceof String
                ? Signers.<ComponentSigner>initSha1(new ComponentSigner(), (String) provider)
                : provider instanceof Provider
                ? Signers.<ComponentSigner>initSha1(new ComponentSigner(), (Provider) provider)
                : Signers.<ComponentSigner>initSha1(new ComponentSigner(), (String) null);

        verifier.assertSignatureValid(data, key, signature);
    }

    private boolean serverValueValid(BigInteger f) {
        return f != null
                && f.compareTo(BigInteger.ONE) > 0
                && f.compareTo(modulus.subtract(BigInteger.ONE)) < 0;
    }
}
