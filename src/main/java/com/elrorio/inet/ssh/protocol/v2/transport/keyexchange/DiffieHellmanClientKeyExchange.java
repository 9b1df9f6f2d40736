package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.MessageDigestWrapper;
import com.elrorio.MessageReader;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.Providers;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanClientKeyExchange extends DiffieHellmanKeyExchange implements ClientKeyExchange {


    // -----------------------------
    // ---- Static Constructors ----
    // -----------------------------


    public static DiffieHellmanClientKeyExchange group1(MessageCodec.Factory clientCodec,
                                                        boolean hostKeySignatureVerificationRequired,
                                                        String jceProvider) {
        return new DiffieHellmanClientKeyExchange(
          clientCodec,
          DiffieHellmanGroup.GROUP_1.p,
          DiffieHellmanGroup.GROUP_1.g,
          hostKeySignatureVerificationRequired,
          jceProvider
        );
    }


    public static DiffieHellmanClientKeyExchange group1(MessageCodec.Factory clientCodec,
                                                        boolean hostKeySignatureVerificationRequired,
                                                        Provider jceProvider) {
        return new DiffieHellmanClientKeyExchange(
          clientCodec,
          DiffieHellmanGroup.GROUP_1.p,
          DiffieHellmanGroup.GROUP_1.g,
          hostKeySignatureVerificationRequired,
          jceProvider
        );
    }


    public static DiffieHellmanClientKeyExchange group1(boolean hostKeySignatureVerificationRequired,
                                                        String jceProvider) {
        return group1(
          DiffieHellmanKeyExchangeMessages.defaultMessages(jceProvider),
          hostKeySignatureVerificationRequired,
          jceProvider
        );
    }


    public static DiffieHellmanClientKeyExchange group1(boolean hostKeySignatureVerificationRequired,
                                                        Provider jceProvider) {
        return group1(
          DiffieHellmanKeyExchangeMessages.defaultMessages(jceProvider),
          hostKeySignatureVerificationRequired,
          jceProvider
        );
    }


    public static DiffieHellmanClientKeyExchange group1(boolean hostKeySignatureVerificationRequired) {
        return group1(hostKeySignatureVerificationRequired, Providers.defaultProvider());
    }


    public static DiffieHellmanClientKeyExchange group14(MessageCodec.Factory clientCodec,
                                                         boolean hostKeySignatureVerificationRequired,
                                                         String jceProvider) {
        return new DiffieHellmanClientKeyExchange(
          clientCodec,
          DiffieHellmanGroup.GROUP_14.p,
          DiffieHellmanGroup.GROUP_14.g,
          hostKeySignatureVerificationRequired,
          jceProvider
        );
    }


    public static DiffieHellmanClientKeyExchange group14(MessageCodec.Factory clientCodec,
                                                         boolean hostKeySignatureVerificationRequired,
                                                         Provider jceProvider) {
        return new DiffieHellmanClientKeyExchange(
          clientCodec,
          DiffieHellmanGroup.GROUP_14.p,
          DiffieHellmanGroup.GROUP_14.g,
          hostKeySignatureVerificationRequired,
          jceProvider
        );
    }


    public static DiffieHellmanClientKeyExchange group14(boolean hostKeySignatureVerificationRequired,
                                                         String jceProvider) {
        return group14(
          DiffieHellmanKeyExchangeMessages.defaultMessages(jceProvider),
          hostKeySignatureVerificationRequired,
          jceProvider
        );
    }


    public static DiffieHellmanClientKeyExchange group14(boolean hostKeySignatureVerificationRequired,
                                                         Provider jceProvider) {
        return group14(
          DiffieHellmanKeyExchangeMessages.defaultMessages(jceProvider),
          hostKeySignatureVerificationRequired,
          jceProvider
        );
    }


    public static DiffieHellmanClientKeyExchange group14(boolean hostKeySignatureVerificationRequired) {
        return group14(hostKeySignatureVerificationRequired, Providers.defaultProvider());
    }

    protected final boolean hostKeySignatureVerificationRequired;

    public DiffieHellmanClientKeyExchange(MessageCodec.Factory clientCodec,
                                          BigInteger p,
                                          BigInteger g,
                                          boolean hostKeySignatureVerificationRequired,
                                          Object jceProvider) {
        super(clientCodec, p, g, jceProvider);
        this.hostKeySignatureVerificationRequired = hostKeySignatureVerificationRequired;
    }

    @Override
    public KeyExchangeResult exchangeKeys(MessageReader<Message> connection,
                                          ClientSession clientSession,
                                          HostKeyVerificationService hostKeyVerifier) throws Exception {

        codecFactory.update(clientSession.messageCodec);


        KeyPair keypair = generateKeyPair();

        // The client sends e = g^x mod p to the server in a
        // SSH_MSG_KEXDH_INIT message.

        DHPrivateKey dhPrivateKey = (DHPrivateKey) keypair.getPrivate();
        BigInteger clientPrivateNumber = dhPrivateKey.getX();

        DHPublicKey dhPublicKey = (DHPublicKey) keypair.getPublic();
        BigInteger clientPublicNumber = dhPublicKey.getY();

        connection.write(new SshMsgKexDhInit(clientPublicNumber));
        SshMsgKexDhReply serverKex = (SshMsgKexDhReply) connection.read();

        hostKeyVerifier.assertKeyValid(connection.remoteAddress().inetAddress(), serverKex.hostKey);

        BigInteger serverPublicNumber = serverKex.f;

        // K = f^x mod p
        byte[] sharedSecret = computeSharedSecret(
          clientPrivateNumber,
          serverPublicNumber
        );

        // H = hash(V_C || V_S || I_C || I_S || K_S || e || f || K)
        MessageDigestWrapper digest = createHash();
        byte[] exchangeHash = exchangeHashFor(
          digest,

          clientSession.clientIdentificationString,
          clientSession.serverIdentificationString,

          clientSession.clientKexInitMessage,
          clientSession.serverKexInitMessage,

          serverKex.hostKeyBlob,
          clientPublicNumber,
          serverKex.f,
          sharedSecret
        );

        if (hostKeySignatureVerificationRequired) {
            // HostKey signature to exchange hash
            verifySignature(exchangeHash, serverKex.hostKey, serverKex.signature);
        }

        return new KeyExchangeResult(
          digest,
          sharedSecret,
          exchangeHash,
          serverKex.hostKey
        );
    }

    protected void verifySignature(byte[] exchangeHash,
                                   PublicKey publicKey,
                                   Signature signature) throws Exception {
        (provider instanceof String ? Signers.initSha1(new ComponentSigner(), (String) provider) :
          provider instanceof Provider ? Signers.initSha1(new ComponentSigner(), (Provider) provider) :
            Signers.initSha1(new ComponentSigner(), (String) null)).assertSignatureValid(
          exchangeHash,
          publicKey,
          signature
        );
    }
}
