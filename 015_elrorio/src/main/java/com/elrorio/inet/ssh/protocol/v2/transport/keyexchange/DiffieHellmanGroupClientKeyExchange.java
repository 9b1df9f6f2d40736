package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec.Factory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexGroup;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequest;
import com.elrorio.sha1.Hash;
import com.elrorio.util.Preconditions;
import com.elrorio.util.security.SecurityProviders;
import com.elrorio.util.transport.message.MessageTransport;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanGroupClientKeyExchange extends DiffieHellmanGroupKeyExchange implements ClientKeyExchange {

    public final static int DEFAULT_MIN = DiffieHellmanGroup.GROUP_1.p.bitLength();
    public final static int DEFAULT_N = DiffieHellmanGroup.GROUP_14.p.bitLength();
    public final static int DEFAULT_MAX = DiffieHellmanGroup.GROUP_18.p.bitLength();

    private final static int MIN_MODULUS_BITS = 1024;
    private final static int MAX_MODULUS_BITS = 8192;

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(Factory codecFactory, String hashAlgorithm, String provider) {
        return new DiffieHellmanGroupClientKeyExchange(codecFactory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(Factory codecFactory, String hashAlgorithm, Provider provider) {
        return new DiffieHellmanGroupClientKeyExchange(codecFactory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, String provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, Provider provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm) {
        return defaultExchange(hashAlgorithm, SecurityProviders.getDefaultProvider());
    }

    private final int minBits;
    private final int preferredBits;
    private final int maxBits;

    public DiffieHellmanGroupClientKeyExchange(Factory codecFactory, String hashAlgorithm, Object provider, int minBits, int preferredBits, int maxBits) {
        super(codecFactory, hashAlgorithm, provider);
        Preconditions.checkArgument(
                MIN_MODULUS_BITS <= minBits
                        && minBits <= preferredBits
                        && preferredBits <= maxBits
                        && maxBits <= MAX_MODULUS_BITS,
                STRINGS[5]
        );
        this.minBits = minBits;
        this.preferredBits = preferredBits;
        this.maxBits = maxBits;
    }

    @Override
    public KeyExchangeResult exchangeKeys(MessageTransport<Message> transport, ClientSession session, HostKeyVerificationService hostKeyVerificationService) throws Exception {
        codecFactory.update(session.messageCodec);

        SshMsgKexDhGexRequest dhgexRequest = new SshMsgKexDhGexRequest(minBits, preferredBits, maxBits);
        transport.write(dhgexRequest);

        SshMsgKexDhGexGroup group = (SshMsgKexDhGexGroup) transport.read();
        assertGroupValid(group.p, group.g);

        KeyPair keyPair = generateKeyPair(group.p, group.g);

        BigInteger exchangeNumber = ((DHPrivateKey) keyPair.getPrivate()).getX();
        BigInteger e = ((DHPublicKey) keyPair.getPublic()).getY();

        transport.write(new SshMsgKexDhGexInit(e));

        SshMsgKexDhGexReply dhReply = (SshMsgKexDhGexReply) transport.read();
        hostKeyVerificationService.assertKeyValid(transport.remoteAddress().inetAddress(), dhReply.hostKey);

        if (dhReply.f == null || !publicKeyValid(dhReply.f, group.p))
            throw new Exception("Invalid DH public value");

        byte[] secret = computeSharedSecret(exchangeNumber, dhReply.f, group.p);
        Hash hash = createHash();

        byte[] exchangeHash = exchangeHashFor(
                hash,
                session.clientIdentificationString,
                session.serverIdentificationString,
                session.clientKexInitMessage,
                session.serverKexInitMessage,
                dhReply.hostKeyBlob,
                minBits,
                preferredBits,
                maxBits,
                group.p,
                group.g,
                e,
                dhReply.f,
                secret
        );

        verifySignature(exchangeHash, dhReply.hostKey, dhReply.signature);

        return new KeyExchangeResult(hash, secret, exchangeHash, dhReply.hostKey);
    }

    @Override
    public String toString() {
        return STRINGS[1] + hashAlgorithm + '\'' +
                STRINGS[0] + provider + '\'' +
                STRINGS[2] + minBits +
                STRINGS[3] + preferredBits +
                STRINGS[4] + maxBits +
                '}';
    }

    protected void verifySignature(byte[] data, PublicKey key, Signature signature) throws Exception {
        Signer verifier = provider instanceof String
                ? Signers.<ComponentSigner>initSha1(new ComponentSigner(), (String) provider)
                : provider instanceof Provider
                ? Signers.<ComponentSigner>initSha1(new ComponentSigner(), (Provider) provider)
                : Signers.<ComponentSigner>initSha1(new ComponentSigner(), (String) null);

        verifier.assertSignatureValid(data, key, signature);
    }

    private void assertGroupValid(BigInteger p, BigInteger g) throws Exception {
        if (p == null || g == null || p.signum() <= 0)
            throw new Exception("Invalid DH group");
        int bits = p.bitLength();
        if (bits < minBits || bits > maxBits || !publicKeyValid(g, p))
            throw new Exception("Invalid DH group");
    }

    // Strings are stored masked with a repeating five-character XOR key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
