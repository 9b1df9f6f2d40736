package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexGroup;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequest;
import com.elrorio.HashFunction;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanGroupClientKeyExchange extends DiffieHellmanGroupKeyExchange implements ClientKeyExchange {

    public static final int DEFAULT_MIN = DiffieHellmanGroup.GROUP_1.p.bitLength();
    public static final int DEFAULT_N = DiffieHellmanGroup.GROUP_14.p.bitLength();
    public static final int DEFAULT_MAX = DiffieHellmanGroup.GROUP_18.p.bitLength();

    private static final int MAX_KEY_GENERATION_ATTEMPTS = 1024;
    private static final int MAX_KEY_BITS = 8192;

    private final int minBits;
    private final int preferredBits;
    private final int maxBits;
    private final boolean hostKeySignatureVerificationRequired;
    private static final String[] STRINGS;

    // Strings are kept encoded and decoded when the class is loaded.
    static {
        String[] strings = new String[6];
        int count = decode("", 12, 65, strings, 0);
        decode("", 52, 98, strings, count);
        STRINGS = strings;
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, boolean hostKeySignatureVerificationRequired, String provider) {
        return new DiffieHellmanGroupClientKeyExchange(codecFactory, hashAlgorithm, provider, DiffieHellmanGroupClientKeyExchange.DEFAULT_MIN, DiffieHellmanGroupClientKeyExchange.DEFAULT_N, DiffieHellmanGroupClientKeyExchange.DEFAULT_MAX, hostKeySignatureVerificationRequired);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return new DiffieHellmanGroupClientKeyExchange(codecFactory, hashAlgorithm, provider, DiffieHellmanGroupClientKeyExchange.DEFAULT_MIN, DiffieHellmanGroupClientKeyExchange.DEFAULT_N, DiffieHellmanGroupClientKeyExchange.DEFAULT_MAX, hostKeySignatureVerificationRequired);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean hostKeySignatureVerificationRequired, String provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean hostKeySignatureVerificationRequired, Provider provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, hostKeySignatureVerificationRequired, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean hostKeySignatureVerificationRequired) {
        return defaultExchange(hashAlgorithm, hostKeySignatureVerificationRequired, SecurityProviders.defaultProvider());
    }

    public DiffieHellmanGroupClientKeyExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, Object provider, int min, int n, int max, boolean hostKeySignatureVerificationRequired) {
        super(codecFactory, hashAlgorithm, provider);
        Parameters.assertTrue(MAX_KEY_GENERATION_ATTEMPTS <= min && min <= n && n <= max && max <= MAX_KEY_BITS, STRINGS[1]);
        this.minBits = min;
        this.preferredBits = n;
        this.maxBits = max;
        this.hostKeySignatureVerificationRequired = hostKeySignatureVerificationRequired;
    }

    @Override
    public KeyExchangeResult exchangeKeys(SyncMessageConnection<Message> messages,
                                          ClientSession clientSession,
                                          HostKeyVerificationService hostKeyVerificationService) throws Exception {
        codecFactory.update(clientSession.messageCodec);
        messages.write(new SshMsgKexDhGexRequest(minBits, preferredBits, maxBits));
        SshMsgKexDhGexGroup msg = (SshMsgKexDhGexGroup)messages.read();
        BigInteger p = msg.p;
        BigInteger g = msg.g;

        KeyPair clientKeyPair = generateKeyPair(p, g);
        int flag = ComponentClientKeyExchangeFactory.Entry.inverseFlag();

        BigInteger clientPrivateKey = ((DHPrivateKey)clientKeyPair.getPrivate()).getX();
        BigInteger clientPublicKey = ((DHPublicKey)clientKeyPair.getPublic()).getY();


        messages.write(new SshMsgKexDhGexInit(clientPublicKey));
        SshMsgKexDhGexReply reply = (SshMsgKexDhGexReply)messages.read();

        hostKeyVerificationService.assertKeyValid(messages.remoteAddress().inetAddress(), reply.hostKey);

        BigInteger f = reply.f;
        if (f == null || !publicKeyValid(f, p)) {
            throw new Exception("Invalid DH server public value");
        }

        byte[] k = computeSharedSecret(clientPrivateKey, f, p);

        HashFunction hash = createHash();

        byte[] h = exchangeHashFor(hash,
                                   clientSession.clientIdentificationString,
                                   clientSession.serverIdentificationString,
                                   clientSession.clientKexInitMessage,
                                   clientSession.serverKexInitMessage,
                                   reply.hostKeyBlob,
                                   minBits,
                                   preferredBits,
                                   maxBits,
                                   p, g,
                                   clientPublicKey,
                                   f,
                                   k);

        if (hostKeySignatureVerificationRequired) {
            verifySignature(h, reply.hostKey, reply.signature);
        }

        KeyExchangeResult result = new KeyExchangeResult(hash, k, h, reply.hostKey);
        if (flag != 0) {
            Parameters.setFlags(new int[3]);
        }
        return result;
    }

    @Override
    public String toString() {
        return STRINGS[4] +
                hashAlgorithm + '\'' +
                STRINGS[0] + provider + '\'' +
                STRINGS[5] + minBits +
                STRINGS[3] + preferredBits +
                STRINGS[2] + maxBits +
                '}';
    }

    protected void verifySignature(byte[] h, PublicKey hostKey, Signature signature) throws Exception {
        Signer signer = (provider instanceof String) ? Signers.initSha1(new ComponentSigner(), (String)provider) :
                        (provider instanceof Provider) ? Signers.initSha1(new ComponentSigner(), (Provider)provider) :
                        Signers.initSha1(new ComponentSigner(), (String)null);
        signer.assertSignatureValid(h, hostKey, signature);
    }

    private static int decode(String data, int chunkLength, int key, String[] target, int index) {
        int[] mask = {10, 12, 7, 16, 82, 20, 116};
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(offset);
        }
    }
}
