package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.digest.MessageDigestHash;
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
import com.elrorio.util.Guard;
import com.elrorio.util.security.ProviderRegistry;
import com.elrorio.util.net.connection.Connection;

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

    private static final int MIN_GROUP_BITS = 1024;
    private static final int MAX_GROUP_BITS = 8192;

    private final int minBits;
    private final int preferredBits;
    private final int maxBits;
    private final boolean verifySignatureEnabled;

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, boolean verifySignatureEnabled, String providerName) {
        return new DiffieHellmanGroupClientKeyExchange(codecFactory, hashAlgorithm, providerName, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, verifySignatureEnabled);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, boolean verifySignatureEnabled, Provider provider) {
        return new DiffieHellmanGroupClientKeyExchange(codecFactory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, verifySignatureEnabled);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatureEnabled, String providerName) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(providerName), hashAlgorithm, verifySignatureEnabled, providerName);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatureEnabled, Provider provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, verifySignatureEnabled, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatureEnabled) {
        return defaultExchange(hashAlgorithm, verifySignatureEnabled, ProviderRegistry.getDefaultProvider());
    }

    public DiffieHellmanGroupClientKeyExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, Object provider, int minBits, int preferredBits, int maxBits, boolean verifySignatureEnabled) {
        super(codecFactory, hashAlgorithm, provider);
        Guard.checkArgument(MIN_GROUP_BITS <= minBits && minBits <= preferredBits && preferredBits <= maxBits && maxBits <= MAX_GROUP_BITS, lookupStrings2[1]);
        this.minBits = minBits;
        this.preferredBits = preferredBits;
        this.maxBits = maxBits;
        this.verifySignatureEnabled = verifySignatureEnabled;
    }

    @Override
    public KeyExchangeResult exchangeKeys(Connection<Message> connection, ClientSession session, HostKeyVerificationService hostKeyVerificationService) throws Exception {
        codecFactory.update(session.messageCodec);
        connection.write(new SshMsgKexDhGexRequest(minBits, preferredBits, maxBits));
        SshMsgKexDhGexGroup dhGroup = (SshMsgKexDhGexGroup)connection.read();
        int groupBits = dhGroup.p.bitLength();
        if (groupBits < minBits || groupBits > maxBits) {
            throw new Exception("DH group size " + groupBits + " is outside the requested range");
        }
        if (!publicKeyValid(dhGroup.g, dhGroup.p)) {
            throw new Exception("Invalid DH group generator");
        }
        KeyPair keyPair = generateKeyPair(dhGroup.p, dhGroup.g);
        BigInteger x = ((DHPrivateKey)keyPair.getPrivate()).getX();
        BigInteger e = ((DHPublicKey)keyPair.getPublic()).getY();
        connection.write(new SshMsgKexDhGexInit(e));
        SshMsgKexDhGexReply msgKexDhGexReply = (SshMsgKexDhGexReply)connection.read();
        hostKeyVerificationService.assertKeyValid(connection.remoteAddress().inetAddress(), msgKexDhGexReply.hostKey);
        if (!publicKeyValid(msgKexDhGexReply.f, dhGroup.p)) {
            throw new Exception("Invalid DH server public value");
        }
        byte[] sharedSecret = computeSharedSecret(x, msgKexDhGexReply.f, dhGroup.p);
        MessageDigestHash hash = createHash();
        byte[] exchangeHash = exchangeHashFor(hash, session.clientIdentificationString, session.serverIdentificationString, session.clientKexInitMessage, session.serverKexInitMessage, msgKexDhGexReply.hostKeyBlob, minBits, preferredBits, maxBits, dhGroup.p, dhGroup.g, e, msgKexDhGexReply.f, sharedSecret);
        if (verifySignatureEnabled) {
            verifySignature(exchangeHash, msgKexDhGexReply.hostKey, msgKexDhGexReply.signature);
        }
        return new KeyExchangeResult(hash, sharedSecret, exchangeHash, msgKexDhGexReply.hostKey);
    }

    protected void verifySignature(byte[] exchangeHash, PublicKey hostKey, Signature signature) throws Exception {
        Signer signer = provider instanceof String ? Signers.initSha1(new ComponentSigner(), (String) provider) : provider instanceof Provider ? Signers.initSha1(new ComponentSigner(), (Provider) provider) :
                Signers.initSha1(new ComponentSigner(), (String) null);
        signer.assertSignatureValid(exchangeHash, hostKey, signature);
    }

    @Override
    public String toString() {
        return lookupStrings2[0] + hashAlgorithm + '\'' + lookupStrings2[2] + provider + '\'' + lookupStrings2[3] + minBits + lookupStrings2[4] + preferredBits + lookupStrings2[5] + maxBits + '}';
    }

    private static final String[] lookupStrings2;

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '4';
        int index = -1;
        int key = 26;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
            } else if (!lastBlock) {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = '\u0004';
                index = -1;
                key = 15;
                lastBlock = true;
            } else {
                break;
            }
        }
        lookupStrings2 = decoded;
    }

}
