package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.ConfirmationHandler;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexGroup;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequest;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.Preconditions;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

/**
 * <p/>
 * This class implements the SSHv2 client-side Diffie-Hellman group exchange key-exchange
 * negotiation algorithm.
 */
public class DiffieHellmanGroupClientKeyExchange extends DiffieHellmanGroupKeyExchange
    implements ClientKeyExchange {

    // static ---------------------------------------------------------------------------------------------------------

    private static final String[] strings = StringPacker.unpack(
        "\u8867\ue78d\u87de\u0378\u0ff8\"\u4f6c\u0e71\u3302\u6b45\u7672\uda30\u4ff0\u3d29"
            + "\u37af\u703f\u8075\u6aac\u439a\uc135\u4976\u168f\u1dfd\u0011\u6023\u0a37\u6f7b\u6f54"
    );

    public static final int DEFAULT_MIN = DiffieHellmanGroup.GROUP_1.p.bitLength();
    public static final int DEFAULT_N = DiffieHellmanGroup.GROUP_14.p.bitLength();
    public static final int DEFAULT_MAX = DiffieHellmanGroup.GROUP_18.p.bitLength();

    private static final int MAX_KEY_GENERATION_ATTEMPTS = 1024;
    private static final int maxModulusBits = 8 * 1024;

    // class methods --------------------------------------------------------------------------------------------------

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, String provider) {
        return new DiffieHellmanGroupClientKeyExchange(hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX);
    }

    // members --------------------------------------------------------------------------------------------------------

    private final int minBits;
    private final int preferredBits;
    private final int maxBits;

    // constructors ---------------------------------------------------------------------------------------------------

    public DiffieHellmanGroupClientKeyExchange(String hashAlgorithm,
                                               String provider,
                                               int minBits,
                                               int preferredBits,
                                               int maxBits) {
        super(hashAlgorithm, provider);
        Preconditions.a(
            1024 <= minBits && minBits <= preferredBits && preferredBits <= maxBits && maxBits <= maxModulusBits,
            strings[0]
        );

        this.minBits = minBits;
        this.preferredBits = preferredBits;
        this.maxBits = maxBits;
    }

    // key exchange ---------------------------------------------------------------------------------------------------

    @Override
    public KeyExchangeResult exchangeKeys(
        SyncMessageConnection<Message> connection,
        ClientSession session,
        HostKeyVerificationService hostKeyVerificationService) throws Exception {

        DiffieHellmanKeyGroupExchangeMessages.init(session.messageCodec);

        connection.write(new SshMsgKexDhGexRequest(minBits, preferredBits, maxBits));

        SshMsgKexDhGexGroup incomingGroup = (SshMsgKexDhGexGroup) connection.read();
        int groupBits = incomingGroup.p.bitLength();
        if (groupBits < minBits || groupBits > maxBits) {
            throw new Exception("DH group size out of range: " + groupBits);
        }
        if (!publicKeyValid(incomingGroup.g, incomingGroup.p)) {
            throw new Exception("Invalid DH group generator");
        }

        KeyPair keyPair = generateKeyPair(incomingGroup.p, incomingGroup.g);
        BigInteger x = ((DHPrivateKey) keyPair.getPrivate()).getX();
        BigInteger e = ((DHPublicKey) keyPair.getPublic()).getY();
        connection.write(new SshMsgKexDhGexInit(e));

        SshMsgKexDhGexReply reply = (SshMsgKexDhGexReply) connection.read();
        hostKeyVerificationService.assertKeyValid(connection.remoteAddress().asInetAddress(), reply.hostKey);
        if (!publicKeyValid(reply.f, incomingGroup.p)) {
            throw new Exception("Invalid DH server public value");
        }

        byte[] sharedSecret = computeSharedSecret(x, reply.f, incomingGroup.p);
        ConfirmationHandler hash = createHash();
        byte[] exchangeHash = exchangeHashFor(
            hash,
            session.clientIdentificationString,
            session.serverIdentificationString,
            session.clientKexInitMessage,
            session.serverKexInitMessage,
            reply.hostKeyBlob,
            minBits,
            preferredBits,
            maxBits,
            incomingGroup.p,
            incomingGroup.g,
            e,
            reply.f,
            sharedSecret
        );
        verifySignature(exchangeHash, reply.hostKey, reply.signature);
        return new KeyExchangeResult(hash, sharedSecret, exchangeHash, reply.hostKey);
    }

    protected void verifySignature(byte[] hashToVerify,
                                   PublicKey signerKey,
                                   Signature verificationSignature) throws Exception {
        SIGNER.assertSignatureValid(hashToVerify, signerKey, verificationSignature);
    }

    // accessors ------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[5]).append(hashAlgorithm).append('\'')
            .append(strings[3]).append(provider).append('\'')
            .append(strings[2]).append(minBits)
            .append(strings[4]).append(preferredBits)
            .append(strings[1]).append(maxBits)
            .append('}')
            .toString();
    }
}
