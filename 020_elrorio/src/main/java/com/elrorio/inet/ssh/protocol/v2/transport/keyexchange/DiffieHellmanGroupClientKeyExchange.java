package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.crypto.Digest;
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
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.security.ProviderHelper;
import com.elrorio.util.net.channel.MessageChannel;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

/**
 * Client side of the Diffie-Hellman group exchange key exchange.
 */
public class DiffieHellmanGroupClientKeyExchange extends DiffieHellmanGroupKeyExchange implements ClientKeyExchange {

    private static final String[] strings = decodeStrings();

    public static final int DEFAULT_MIN                 = DiffieHellmanGroup.GROUP_1.p.bitLength();       // NOSONAR
    public static final int DEFAULT_N                   = DiffieHellmanGroup.GROUP_14.p.bitLength();      // NOSONAR
    public static final int DEFAULT_MAX                 = DiffieHellmanGroup.GROUP_18.p.bitLength();      // NOSONAR
    private static final int MIN_KEY_BITS               = 1024;
    private static final int MAX_KEY_BITS               = 8192;

    private final int minBits;
    private final int preferredBits;
    private final int maxBits;
    private final boolean verifySignatures;

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(MessageCodec.Factory messageCodecFactory, String hashAlgorithm, boolean verifySignatures, String provider) {
        return new DiffieHellmanGroupClientKeyExchange(messageCodecFactory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, verifySignatures);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(MessageCodec.Factory messageCodecFactory, String hashAlgorithm, boolean verifySignatures, Provider provider) {
        return new DiffieHellmanGroupClientKeyExchange(messageCodecFactory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, verifySignatures);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures, String provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, verifySignatures, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures, Provider provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, verifySignatures, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures) {
        return defaultExchange(hashAlgorithm, verifySignatures, ProviderHelper.getPreferredProvider());
    }

    public DiffieHellmanGroupClientKeyExchange(MessageCodec.Factory messageCodecFactory, String hashAlgorithm, Object provider, int minBits, int preferredBits, int maxBits, boolean verifySignatures) {
        super(messageCodecFactory, hashAlgorithm, provider);
        FtpEventListener.checkArgument(
            MIN_KEY_BITS <= minBits && minBits <= preferredBits && preferredBits <= maxBits && maxBits <= MAX_KEY_BITS,
            strings[2]
        );
        this.minBits = minBits;
        this.preferredBits = preferredBits;
        this.maxBits = maxBits;
        this.verifySignatures = verifySignatures;
    }
    /**
     * Performs Diffie-Hellman key exchange protocol over the specified connection.
     *
     * @param conn              A message channel for message exchange between client and server.
     * @param clientSession     A {@link ClientSession} object with information shared between client and server.
     * @param hostKeyVerifier   A {@link HostKeyVerificationService} service that performs to verify the validity of the server host key.
     *
     * @return a {@link KeyExchangeResult} object with information necessary to start crypto services.
     *
     * @throws Exception if key exchange fails for any reason.
     */
    @Override
    public KeyExchangeResult exchangeKeys(MessageChannel<Message> conn, ClientSession clientSession, HostKeyVerificationService hostKeyVerifier) throws Exception {
        codecFactory.update(clientSession.messageCodec);
        conn.write(new SshMsgKexDhGexRequest(minBits, preferredBits, maxBits));
        SshMsgKexDhGexGroup dhGexGroup = (SshMsgKexDhGexGroup) conn.read();
        int groupBits = dhGexGroup.p.bitLength();
        if (groupBits < minBits || groupBits > maxBits || !inGroupRange(dhGexGroup.g, dhGexGroup.p)) {
            throw new Exception("Invalid Diffie-Hellman group");
        }

        KeyPair keyPair = generateKeyPair(dhGexGroup.p, dhGexGroup.g);
        BigInteger privateExp = ((DHPrivateKey) keyPair.getPrivate()).getX();
        BigInteger publicExp = ((DHPublicKey) keyPair.getPublic()).getY();

        conn.write(new SshMsgKexDhGexInit(publicExp));
        SshMsgKexDhGexReply dhGexReply = (SshMsgKexDhGexReply) conn.read();
        if (!inGroupRange(dhGexReply.f, dhGexGroup.p)) {
            throw new Exception("Invalid Diffie-Hellman public value");
        }

        hostKeyVerifier.assertKeyValid(conn.remoteAddress().inetAddress(), dhGexReply.hostKey);
        byte[] sharedSecret = computeSharedSecret(privateExp, dhGexReply.f, dhGexGroup.p);
        Digest hash = hash();
        byte[] exchangeHash = exchangeHashFor(
            hash,
            clientSession.clientIdentificationString,
            clientSession.serverIdentificationString,
            clientSession.clientKexInitMessage,
            clientSession.serverKexInitMessage,
            dhGexReply.hostKeyBlob,
            minBits,
            preferredBits,
            maxBits,
            dhGexGroup.p,
            dhGexGroup.g,
            publicExp,
            dhGexReply.f,
            sharedSecret
        );

        if (verifySignatures){
            verifySignature(exchangeHash, dhGexReply.hostKey, dhGexReply.signature);
        }

        return new KeyExchangeResult(
            hash,
            sharedSecret,
            exchangeHash,
            dhGexReply.hostKey
        );
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(strings[4]).append(hashAlgorithm).append('\'')
            .append(strings[0]).append(provider).append('\'')
            .append(strings[5]).append(minBits).append(strings[1]).append(preferredBits).append(strings[3]).append(maxBits)
            .append('}');
        return buf.toString();
    }

    protected void verifySignature(byte[] exchangeHash, PublicKey hostKey, Signature sig) throws Exception {
        Signer signer; //NOSONAR
        if (provider instanceof String){
            signer = Signers.init(new ComponentSigner(), (String) provider);
        } else if (provider instanceof Provider){
            signer = Signers.init(new ComponentSigner(), (Provider) provider);
        } else {
            signer = Signers.init(new ComponentSigner(), (String) null);
        }
        signer.assertSignatureValid(exchangeHash, hostKey, sig);
    }

    // Checks that 1 < value < p - 1.
    private static boolean inGroupRange(BigInteger value, BigInteger p) {
        return value != null && p != null
            && value.compareTo(BigInteger.ONE) > 0
            && value.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    // Decodes the class's XOR-encoded string table.
    private static String[] decodeStrings() {
        int[] mask = {29, 74, 43, 83, 60, 87, 49};
        String[] result = new String[6];
        int count = unpack("", '\f', 31, mask, result, 0);
        unpack("", '4', 124, mask, result, count);
        return result;
    }

    // Each packed literal holds length-prefixed chunks; the first chunk's length is passed in.
    private static int unpack(String packed, int firstLength, int key, int[] mask, String[] out, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            out[count++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
            index++;
        }
    }
}
