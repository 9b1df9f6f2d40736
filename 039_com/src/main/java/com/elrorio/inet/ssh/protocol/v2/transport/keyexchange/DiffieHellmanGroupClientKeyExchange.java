/*
 * Runs the client side of the SSH Diffie-Hellman group exchange. It sends the acceptable modulus
 * size range and receives a group from the server. It then answers with its own public value,
 * checks the server's reply, and derives the shared secret and the exchange hash. Group checks,
 * key generation, secret computation and hashing come from the superclass, which also holds the
 * codec factory, the hash name and the provider. exchangeKeys reads the identification strings and
 * KEXINIT messages from the session, so these must be set before it runs.
 */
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
import com.elrorio.MessageDigestHash;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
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

    private static final int maxModulusBits = 8192;

    /**
     * The three bit limits are sent in the request, bound the group size that is accepted, and are
     * hashed into H, so all three uses must see the same values.
     */
    private final int minKeyBits;

    private final int preferredKeyBits;

    private final int maxKeyBits;

    /**
     * When false, the host-key signature over H is not checked, but the host key still goes
     * through the verifier service.
     */
    private final boolean verifySignatures;

    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        // The second call starts at the count returned by the first, so its chunks fill the slots
        // after the first call's chunks.
        int count = decodeStrings("", 6, 39, decoded, 0);
        decodeStrings("", 4, 63, decoded, count);
        strings = decoded;
    }

    // Splits the length-prefixed chunks out of data and undoes their XOR encoding.
    private static int decodeStrings(String data, int length, int key, String[] out, int count) {
        // Character i of a chunk is XORed with key and with mask[i % 7], so the mask repeats every
        // seven characters. After each chunk, the next character gives the length of the following
        // chunk.
        int[] mask = {1, 7, 14, 94, 105, 54, 11};
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] ^= key ^ mask[i % 7];
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length())
                return count;
            length = data.charAt(pos++);
        }
    }

    /**
     * The default range runs from DEFAULT_MIN to DEFAULT_MAX, with DEFAULT_N preferred. Overloads
     * without a factory build the message factory from the same provider, and the shortest
     * overload uses SecurityProviders.current().
     */
    public static DiffieHellmanGroupClientKeyExchange defaultExchange(MessageCodec.Factory factory, String hashAlgorithm, boolean verifySignatures, String provider) {
        return new DiffieHellmanGroupClientKeyExchange(factory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, verifySignatures);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(MessageCodec.Factory factory, String hashAlgorithm, boolean verifySignatures, Provider provider) {
        return new DiffieHellmanGroupClientKeyExchange(factory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, verifySignatures);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures, String provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, verifySignatures, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures, Provider provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, verifySignatures, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(String hashAlgorithm, boolean verifySignatures) {
        return defaultExchange(hashAlgorithm, verifySignatures, SecurityProviders.current());
    }

    /**
     * The provider may be a String name or a Provider, and any other value gives the default
     * lookup. The assertion requires 1024 ≤ min ≤ preferred ≤ max ≤ 8192, so (2048, 1024, 4096) is
     * rejected because preferred is below min.
     */
    public DiffieHellmanGroupClientKeyExchange(MessageCodec.Factory factory, String hashAlgorithm, Object provider, int minKeyBits, int preferredKeyBits, int maxKeyBits, boolean verifySignatures) {
        super(factory, hashAlgorithm, provider);
        Parameters.assertTrue(1024 <= minKeyBits && minKeyBits <= preferredKeyBits && preferredKeyBits <= maxKeyBits && maxKeyBits <= 8192, strings[5]);
        this.minKeyBits = minKeyBits;
        this.preferredKeyBits = preferredKeyBits;
        this.maxKeyBits = maxKeyBits;
        this.verifySignatures = verifySignatures;
    }

    @Override
    public KeyExchangeResult exchangeKeys(SyncMessageConnection<Message> connection, ClientSession session, HostKeyVerificationService hostKeyVerifier) throws Exception {
        // The factory takes the session's codec before anything is written, so the exchange
        // messages use the session's encoding.
        codecFactory.update(session.messageCodec);
        connection.write(new SshMsgKexDhGexRequest(minKeyBits, preferredKeyBits, maxKeyBits));
        // If the server sends any other message type, the cast throws ClassCastException.
        SshMsgKexDhGexGroup serverGroupMessage = (SshMsgKexDhGexGroup) connection.read();
        // The group is checked before key generation, so an out-of-range or malformed p or g never
        // reaches the generator.
        assertGroupValid(serverGroupMessage.p, serverGroupMessage.g);
        KeyPair keyPair = generateKeyPair(serverGroupMessage.p, serverGroupMessage.g);
        // Despite the names, e holds the client's private exponent x and f holds the client's
        // public value. f goes out in the init message and takes the e slot of the hash.
        BigInteger e = ((DHPrivateKey) keyPair.getPrivate()).getX();
        BigInteger f = ((DHPublicKey) keyPair.getPublic()).getY();
        connection.write(new SshMsgKexDhGexInit(f));
        SshMsgKexDhGexReply keyExchangeReply = (SshMsgKexDhGexReply) connection.read();
        // The host key is checked against the remote address before the server's value is used.
        hostKeyVerifier.assertKeyValid(connection.remoteAddress().inetAddress(), keyExchangeReply.hostKey);
        // The server value must lie strictly between 1 and p-1, the same test applied to the
        // client's own value.
        if (keyExchangeReply.f == null || !publicKeyValid(keyExchangeReply.f, serverGroupMessage.p))
            throw new Exception("Invalid server DH public value");
        byte[] K = computeSharedSecret(e, keyExchangeReply.f, serverGroupMessage.p);
        MessageDigestHash hash = createHash();
        // The raw host-key blob from the reply is hashed rather than a re-encoding of the parsed
        // key. The client value goes in as e and the server's reply.f goes in as f.
        byte[] H = exchangeHashFor(hash, session.clientIdentificationString, session.serverIdentificationString, session.clientKexInitMessage, session.serverKexInitMessage, keyExchangeReply.hostKeyBlob, minKeyBits, preferredKeyBits, maxKeyBits, serverGroupMessage.p, serverGroupMessage.g, f, keyExchangeReply.f, K);
        // H is computed even when verification is off, and the result is returned either way.
        if (verifySignatures)
            verifySignature(H, keyExchangeReply.hostKey, keyExchangeReply.signature);
        return new KeyExchangeResult(hash, K, H, keyExchangeReply.hostKey);
    }

    @Override
    public String toString() {
        // Decoded labels alternate with the field values. The quote characters close the hash and
        // provider values, and the brace closes the whole string.
        StringBuilder sb = new StringBuilder();
        sb.append(strings[2]);
        sb.append(hashAlgorithm);
        sb.append('\'');
        sb.append(strings[1]);
        sb.append(provider);
        sb.append('\'');
        sb.append(strings[3]);
        sb.append(minKeyBits);
        sb.append(strings[4]);
        sb.append(preferredKeyBits);
        sb.append(strings[0]);
        sb.append(maxKeyBits);
        sb.append('}');
        return sb.toString();
    }

    /**
     * p must be positive and its bit length must fall within [minKeyBits, maxKeyBits], inclusive.
     * With 2048 and 8192 as limits, a 1536-bit p is rejected. g must pass the same 1 < g < p-1
     * test used for public values.
     */
    private void assertGroupValid(BigInteger p, BigInteger g) throws Exception {
        if (p == null || g == null || p.signum() <= 0)
            throw new Exception("Invalid DH group");
        int bits = p.bitLength();
        if (bits < minKeyBits || bits > maxKeyBits)
            throw new Exception("DH group size out of range: " + bits);
        if (!publicKeyValid(g, p))
            throw new Exception("Invalid DH group generator");
    }

    /**
     * The signer is chosen by provider type, as elsewhere, and a provider that is neither a String
     * nor a Provider falls back to a null name.
     */
    protected void verifySignature(byte[] H, PublicKey hostKey, Signature signature) throws Exception {
        Signer verifier;
        if (provider instanceof String)
            verifier = Signers.initSha1(new ComponentSigner(), (String) provider);
        else if (provider instanceof Provider)
            verifier = Signers.initSha1(new ComponentSigner(), (Provider) provider);
        else
            verifier = Signers.initSha1(new ComponentSigner(), (String) null);
        verifier.assertSignatureValid(H, hostKey, signature);
    }
}
