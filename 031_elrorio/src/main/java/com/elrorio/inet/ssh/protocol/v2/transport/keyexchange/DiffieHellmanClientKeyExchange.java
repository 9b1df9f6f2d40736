package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.CryptoProviders;
import com.elrorio.MessageChannel;
import com.elrorio.MessageDigestWrapper;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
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

    private final BigInteger modulus;

    // static factory methods

    public static DiffieHellmanClientKeyExchange group1(MessageCodec.Factory messageCodecFactory, final boolean hostKeySignatureVerificationRequired, final String jcaProviderName) {
        return new DiffieHellmanClientKeyExchange(
                messageCodecFactory,
                DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g,
                hostKeySignatureVerificationRequired,
                jcaProviderName
        );
    }

    public static DiffieHellmanClientKeyExchange group1(MessageCodec.Factory messageCodecFactory, final boolean hostKeySignatureVerificationRequired, final Provider jcaProvider) {
        return new DiffieHellmanClientKeyExchange(
                messageCodecFactory,
                DiffieHellmanGroup.GROUP_1.p, DiffieHellmanGroup.GROUP_1.g,
                hostKeySignatureVerificationRequired,
                jcaProvider
        );
    }

    public static DiffieHellmanClientKeyExchange group1(final boolean hostKeySignatureVerificationRequired, final String jcaProviderName) {
        return group1(
                DiffieHellmanKeyExchangeMessages.defaultMessages(jcaProviderName),
                hostKeySignatureVerificationRequired, jcaProviderName
        );
    }

    public static DiffieHellmanClientKeyExchange group1(final boolean hostKeySignatureVerificationRequired, final Provider jcaProvider) {
        return group1(
                DiffieHellmanKeyExchangeMessages.defaultMessages(jcaProvider),
                hostKeySignatureVerificationRequired, jcaProvider
        );
    }

    public static DiffieHellmanClientKeyExchange group1(final boolean hostKeySignatureVerificationRequired) {
        return group1(hostKeySignatureVerificationRequired, CryptoProviders.getPreferredProvider());
    }

    public static DiffieHellmanClientKeyExchange group14(MessageCodec.Factory messageCodecFactory, final boolean hostKeySignatureVerificationRequired, final String jcaProviderName) {
        return new DiffieHellmanClientKeyExchange(
                messageCodecFactory,
                DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g,
                hostKeySignatureVerificationRequired,
                jcaProviderName
        );
    }

    public static DiffieHellmanClientKeyExchange group14(MessageCodec.Factory messageCodecFactory, final boolean hostKeySignatureVerificationRequired, final Provider jcaProvider) {
        return new DiffieHellmanClientKeyExchange(
                messageCodecFactory,
                DiffieHellmanGroup.GROUP_14.p, DiffieHellmanGroup.GROUP_14.g,
                hostKeySignatureVerificationRequired,
                jcaProvider
        );
    }

    public static DiffieHellmanClientKeyExchange group14(final boolean hostKeySignatureVerificationRequired, final String jcaProviderName) {
        return group14(
                DiffieHellmanKeyExchangeMessages.defaultMessages(jcaProviderName),
                hostKeySignatureVerificationRequired, jcaProviderName
        );
    }

    public static DiffieHellmanClientKeyExchange group14(final boolean hostKeySignatureVerificationRequired, final Provider jcaProvider) {
        return group14(
                DiffieHellmanKeyExchangeMessages.defaultMessages(jcaProvider),
                hostKeySignatureVerificationRequired, jcaProvider
        );
    }

    public static DiffieHellmanClientKeyExchange group14(final boolean hostKeySignatureVerificationRequired) {
        return group14(hostKeySignatureVerificationRequired, CryptoProviders.getPreferredProvider());
    }

    // instance methods

    public DiffieHellmanClientKeyExchange(
            MessageCodec.Factory messageCodecFactory,
            final BigInteger p,
            final BigInteger g,
            final boolean hostKeySignatureVerificationRequired,
            final Object jcaProviderId
    ) {
        super(messageCodecFactory, p, g, jcaProviderId);
        this.modulus = p;
        this.hostKeySignatureVerificationRequired = hostKeySignatureVerificationRequired;
    }

    // ClientKeyExchange

    @Override
    public KeyExchangeResult exchangeKeys(final MessageChannel<Message> messageChannel, ClientSession clientSession, final HostKeyVerificationService verificationService) throws Exception {
        this.codecFactory.update(clientSession.messageCodec);

        final KeyPair keyPair = this.generateKeyPair();
        final BigInteger privateKey = ((DHPrivateKey)keyPair.getPrivate()).getX();
        final BigInteger publicKey = ((DHPublicKey)keyPair.getPublic()).getY();

        messageChannel.write(new SshMsgKexDhInit(publicKey));
        SshMsgKexDhReply msgKexDhReply = (SshMsgKexDhReply)messageChannel.read();

        verificationService.assertKeyValid(messageChannel.remoteAddress().inetAddress(), msgKexDhReply.hostKey);

        if (msgKexDhReply.f == null
                || msgKexDhReply.f.compareTo(BigInteger.ONE) <= 0
                || msgKexDhReply.f.compareTo(this.modulus.subtract(BigInteger.ONE)) >= 0) {
            throw new Exception("Invalid DH public value");
        }

        byte[] sharedSecret = this.computeSharedSecret(privateKey, msgKexDhReply.f);
        final MessageDigestWrapper hash = this.createHash();
        byte[] exchangeHash = this.exchangeHashFor(
                hash,
                clientSession.clientIdentificationString, clientSession.serverIdentificationString,
                clientSession.clientKexInitMessage, clientSession.serverKexInitMessage,
                msgKexDhReply.hostKeyBlob,
                publicKey, msgKexDhReply.f,
                sharedSecret
        );

        if(this.hostKeySignatureVerificationRequired) {
            this.verifySignature(exchangeHash, msgKexDhReply.hostKey, msgKexDhReply.signature);
        }

        return new KeyExchangeResult(hash, sharedSecret, exchangeHash, msgKexDhReply.hostKey);
    }

    // protected methods

    protected void verifySignature(byte[] exchangeHash, PublicKey hostKey, Signature signature) throws Exception {
        (this.provider instanceof String
                ? Signers.initSha1(new ComponentSigner(), (String)this.provider)
                : this.provider instanceof Provider
                        ? Signers.initSha1(new ComponentSigner(), (Provider)this.provider)
                        : Signers.initSha1(new ComponentSigner(), (String)null)
        ).assertSignatureValid(exchangeHash, hostKey, signature);
    }

}
