/*
 * Runs the client half of an SSH Diffie-Hellman group exchange over a message connection. The
 * client asks the server for a group within a bit-size range and generates its own key pair in the
 * group it receives. It sends its public value, checks the server's host key and public value,
 * derives the shared secret and hashes the exchange transcript. Key generation, value checks,
 * hashing and secret derivation come from the abstract parent, which also holds the codec factory,
 * hash algorithm and provider. The size bounds are fixed at construction and go both into the
 * request and into the exchange hash, so both sides hash the values that were actually sent.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.hash.DigestHash;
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
import com.elrorio.util.Checks;
import com.elrorio.util.provider.SecurityProviders;
import com.elrorio.util.net.connection.Connection2;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

/**
 * Implements the client side of a Diffie-Hellman group key exchange.
 */
public class DiffieHellmanGroupClientKeyExchange extends DiffieHellmanGroupKeyExchange implements ClientKeyExchange {
    /**
     * Default bounds used by every defaultExchange factory; the static initializer assigns them at
     * its end from the modulus bit lengths of three predefined groups.
     */
    public static final int DEFAULT_MIN;
    public static final int DEFAULT_N;
    public static final int DEFAULT_MAX;

    /**
     * Hard limits that the constructor enforces on any requested range.
     */
    private static final int MIN_MODULUS_BITS = 1024;
    private static final int MAX_MODULUS_BITS = 8192;

    private final int minBits;
    private final int preferredBits;
    private final int maxBits;
    /**
     * When true, exchangeKeys checks the server's signature over the exchange hash before
     * returning.
     */
    private final boolean strictVerification;

    /**
     * These factories supply the three default bounds. The overloads without a codec factory build
     * one from DiffieHellmanKeyGroupExchangeMessages for the same provider, and the shortest
     * overload uses SecurityProviders' default provider.
     */
    public static DiffieHellmanGroupClientKeyExchange defaultExchange(final MessageCodec.Factory factory, final String hashAlgorithm, final boolean strictVerification, final String provider) {
        return new DiffieHellmanGroupClientKeyExchange(factory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, strictVerification);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(final MessageCodec.Factory factory, final String hashAlgorithm, final boolean strictVerification, final Provider provider) {
        return new DiffieHellmanGroupClientKeyExchange(factory, hashAlgorithm, provider, DEFAULT_MIN, DEFAULT_N, DEFAULT_MAX, strictVerification);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(final String hashAlgorithm, final boolean strictVerification, final String provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, strictVerification, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(final String hashAlgorithm, final boolean strictVerification, final Provider provider) {
        return defaultExchange(DiffieHellmanKeyGroupExchangeMessages.defaultMessages(provider), hashAlgorithm, strictVerification, provider);
    }

    public static DiffieHellmanGroupClientKeyExchange defaultExchange(final String hashAlgorithm, final boolean strictVerification) {
        return defaultExchange(hashAlgorithm, strictVerification, SecurityProviders.getDefaultProvider());
    }

    /**
     * Constructor.
     * <p>
     * The modulus sizes must satisfy
     * MIN_MODULUS_BITS &lt;= minBits &lt;= preferredBits &lt;= maxBits &lt;= MAX_MODULUS_BITS.
     *
     * @param factory           The factory of message codec instances to use during this exchange.
     * @param hashAlgorithm     The hash algorithm to use in generating a digest as part of the exchange.
     * @param provider          The security provider (name or instance) to use, or null for the default one.
     * @param minBits           The minimum desired modulus size (in bits).
     * @param preferredBits     The preferred modulus size (in bits).
     * @param maxBits           The maximum desired modulus size (in bits).
     * @param strictVerification Whether to verify the server's signature of the exchange hash.
     */
    public DiffieHellmanGroupClientKeyExchange(final MessageCodec.Factory factory, final String hashAlgorithm, final Object provider, final int minBits, final int preferredBits, final int maxBits, final boolean strictVerification) {
        // The superclass rejects a null factory or hash algorithm before the range is checked.
        super(factory, hashAlgorithm, provider);

        // For example, 2048, 3072 and 8192 pass. The values 1024, 4096 and 2048 fail because the
        // preferred size exceeds the maximum, and a 512-bit minimum fails the lower hard limit.
        Checks.checkArgument(MIN_MODULUS_BITS <= minBits && minBits <= preferredBits && preferredBits <= maxBits && maxBits <= MAX_MODULUS_BITS, clientMessages[5]);

        this.minBits = minBits;
        this.preferredBits = preferredBits;
        this.maxBits = maxBits;

        this.strictVerification = strictVerification;
    }

    @Override
    public KeyExchangeResult exchangeKeys(final Connection2<Message> connection, final ClientSession context, final HostKeyVerificationService verificationService) throws Exception {
        // The session's message codec is handed to the factory before any message is written or
        // read.
        codecFactory.update(context.messageCodec);
        String[] critiqueVal = ComponentClientKeyExchangeFactory.Entry.getStrings();

        // Messages follow a fixed order: request, group, init, reply. Each read is cast to the
        // expected type, so a different message type ends the exchange with a ClassCastException.
        SshMsgKexDhGexRequest kexDhGexRequest = new SshMsgKexDhGexRequest(minBits, preferredBits, maxBits);
        connection.write(kexDhGexRequest);

        SshMsgKexDhGexGroup kexDhGexGroup = (SshMsgKexDhGexGroup) connection.read();
        // The server chooses the group. A modulus whose bit length lies outside the requested
        // bounds is refused before any key is generated; with bounds of 2048 to 8192, a 1536-bit p
        // is rejected.
        int modulusBits = kexDhGexGroup.p.bitLength();
        if (modulusBits < minBits || modulusBits > maxBits) {
            throw new Exception("Group modulus size " + modulusBits + " is outside the requested range");
        }

        KeyPair dhKeyPair = generateKeyPair(kexDhGexGroup.p, kexDhGexGroup.g);

        // The private exponent x stays local and only feeds computeSharedSecret. The public value
        // y is sent to the server and is hashed later as the client exponent.
        BigInteger privateExponent = ((DHPrivateKey) dhKeyPair.getPrivate()).getX();
        BigInteger publicExponent = ((DHPublicKey) dhKeyPair.getPublic()).getY();
        SshMsgKexDhGexInit kexDhGexInit = new SshMsgKexDhGexInit(publicExponent);
        connection.write(kexDhGexInit);

        SshMsgKexDhGexReply kexDhGexReply = (SshMsgKexDhGexReply) connection.read();
        // The host key is checked against the peer's address before the reply's public value is
        // used.
        verificationService.assertKeyValid(connection.remoteAddress().inetAddress(), kexDhGexReply.hostKey);

        // f must satisfy 1 < f < p-1 under publicKeyValid, and a reply without f is refused as
        // well.
        if (kexDhGexReply.f == null || !publicKeyValid(kexDhGexReply.f, kexDhGexGroup.p)) {
            throw new Exception("Server public value is out of range");
        }

        byte[] rawSharedSecret = computeSharedSecret(privateExponent, kexDhGexReply.f, kexDhGexGroup.p);

        DigestHash h = createHash();
        // The bounds hashed here are the same fields that went into the request, and p and g come
        // from the group the server sent.
        byte[] rawExchangeHash = exchangeHashFor(h, context.clientIdentificationString, context.serverIdentificationString, context.clientKexInitMessage, context.serverKexInitMessage, kexDhGexReply.hostKeyBlob, minBits, preferredBits, maxBits, kexDhGexGroup.p, kexDhGexGroup.g, publicExponent, kexDhGexReply.f, rawSharedSecret);

        // With strictVerification false and no entry strings, the server's signature over the
        // exchange hash is not checked here.
        if (critiqueVal != null || strictVerification) {
            verifySignature(rawExchangeHash, kexDhGexReply.hostKey, kexDhGexReply.signature);
        }

        // The result carries the hash instance, the mpint-encoded secret, the exchange hash and
        // the host key.
        KeyExchangeResult result = new KeyExchangeResult(h, rawSharedSecret, rawExchangeHash, kexDhGexReply.hostKey);
        if (critiqueVal != null) {
            com.elrorio.inet.sftp.protocol.messages.Message.setFlagged(!com.elrorio.inet.sftp.protocol.messages.Message.isFlagged());
        }
        return result;
    }

    /**
     * When ComponentClientKeyExchangeFactory.Entry has no strings, a SHA-1 signer is chosen by the
     * type of the provider field. A String is used as a provider name, and a Provider instance is
     * used directly. Any other value, including null, becomes a null provider name. The signer
     * then checks the signature of the exchange hash under the host key.
     */
    protected void verifySignature(final byte[] rawExchangeHash, final PublicKey hostKey, final Signature signature) throws Exception {
        String[] critiqueVal = ComponentClientKeyExchangeFactory.Entry.getStrings();
        boolean providerMatches = provider instanceof String;
        Signer signer;
        if (critiqueVal == null && providerMatches) {
            signer = Signers.initSha1(new ComponentSigner(), (String) provider);
        } else {
            if (critiqueVal == null) {
                providerMatches = provider instanceof Provider;
            }
            if (providerMatches) {
                signer = Signers.initSha1(new ComponentSigner(), (Provider) provider);
            } else {
                signer = Signers.initSha1(new ComponentSigner(), (String) null);
            }
        }

        signer.assertSignatureValid(rawExchangeHash, hostKey, signature);
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // The description combines the hash algorithm, the provider and the three bounds, with
        // labels taken from clientMessages.
        StringBuilder sb = new StringBuilder();
        String[] cr = clientMessages;
        sb.append(cr[2]).append(hashAlgorithm).append('\'').append(cr[4]).append(provider).append('\'').append(cr[1])
          .append(minBits).append(cr[0]).append(preferredBits).append(cr[3]).append(maxBits).append('}');
        return sb.toString();
    }

    /**
     * Filled by the static block below. toString uses indexes 0 to 4, and the constructor uses
     * index 5 as its range error message.
     */
    private final static String[] clientMessages;
    static {
        // Six strings are built into cs from two parts of encoded text. Each part is cut into
        // chunks that are transformed character by character.
        String cs[] = new String[6];
        int i = 0;
        String s = "";
        int length = s.length();
        int k = 4;
        int j = -1;
        int key = 37;
        boolean lastPart = false;
        // Two parts of length-prefixed chunks, each part decoded with its own key.
        while (true) {
            j++;
            char ac[] = s.substring(j, j + k).toCharArray();
            for (int j1 = 0; j1 < ac.length; j1++) {
                int n;
                switch (j1 % 7) {
                    case 0: // '\0'
                        n = 14;
                        break;

                    case 1: // '\001'
                        n = 105;
                        break;

                    case 2: // '\002'
                        n = 109;
                        break;

                    case 3: // '\003'
                        n = 2;
                        break;

                    case 4: // '\004'
                        n = 98;
                        break;

                    case 5: // '\005'
                        n = 8;
                        break;

                    default:
                        n = 84;
                        break;
                }
                // Each character is XORed with the part key combined with a value that repeats
                // every seven positions.
                ac[j1] = (char) (ac[j1] ^ (key ^ n));
            }
            cs[i++] = new String(ac).intern();
            // The character after a chunk gives the next chunk's length. When the text runs out,
            // the second part starts with its own key and first length, and once that part runs
            // out the loop ends.
            if ((j += k) < length) {
                k = s.charAt(j);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "";
            length = s.length();
            k = 12;
            j = -1;
            key = 100;
            lastPart = true;
        }
        clientMessages = cs;
        // Referencing DiffieHellmanGroup here initializes that class if it has not been
        // initialized yet, so the defaults are ready before any factory can use them.
        DEFAULT_MIN = DiffieHellmanGroup.GROUP_1.p.bitLength();
        DEFAULT_N = DiffieHellmanGroup.GROUP_14.p.bitLength();
        DEFAULT_MAX = DiffieHellmanGroup.GROUP_18.p.bitLength();
    }
}
