/*
 * Provides the shared Diffie-Hellman group exchange steps that a subclass calls while it drives
 * the messages. It creates key pairs in a given group, checks public values against p, computes
 * the mpint-encoded shared secret, and builds and digests the exchange hash. Key generation,
 * hashing and host key encoding pick their service by the type of the provider field: a name, a
 * Provider instance, or otherwise a default lookup. The codec factory, hash algorithm and provider
 * are set once in the constructor and read by subclasses. Label strings and the key algorithm name
 * are built in the static initializer.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.hash.DigestHash;
import com.elrorio.hash.Hash;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.Checks;
import com.elrorio.util.io.ByteArrayBuffer;
import com.elrorio.util.io.Codec;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanGroupKeyExchange {
    /**
     * Set from keyExchangeMessages[4], the same name that generateKeyPair uses when the provider
     * field is not a String.
     */
    protected static final String KEY_ALGORITHM;
    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;

    protected final MessageCodec.Factory codecFactory;
    protected final String hashAlgorithm;
    /**
     * Kept as Object so it can hold either a provider name or a Provider instance; null or any
     * other value leads to a default lookup.
     */
    protected final Object provider;

    /**
     * A null codec factory or hash algorithm is rejected, while a null provider is accepted.
     */
    public DiffieHellmanGroupKeyExchange(final MessageCodec.Factory codecFactory, final String hashAlgorithm, final Object provider) {
        Checks.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;

        Checks.checkNotNull(hashAlgorithm);
        this.hashAlgorithm = hashAlgorithm;

        this.provider = provider;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // The description contains the hash algorithm and the provider, with labels from
        // keyExchangeMessages.
        StringBuilder sb = new StringBuilder();
        String[] km = keyExchangeMessages;
        sb.append(km[1]).append(hashAlgorithm).append('\'').append(km[2]).append(provider).append('\'').append('}');
        return sb.toString();
    }

    /**
     * When Entry has no strings, key pairs are generated in the group (p, g) until the public
     * value passes publicKeyValid. After 100 rejected values an exception is thrown. A provider
     * name looks up the generator under keyExchangeMessages[0]; a Provider instance, or no usable
     * provider, uses keyExchangeMessages[4].
     */
    protected KeyPair generateKeyPair(final BigInteger p, final BigInteger g) throws Exception {
        String[] critiqueVal = ComponentClientKeyExchangeFactory.Entry.getStrings();
        boolean providerMatches = provider instanceof String;
        KeyPairGenerator keyPairGenerator;
        if (critiqueVal == null && providerMatches) {
            keyPairGenerator = KeyPairGenerator.getInstance(keyExchangeMessages[0], (String) provider);
        } else {
            if (critiqueVal == null) {
                providerMatches = provider instanceof Provider;
            }
            if (providerMatches) {
                keyPairGenerator = KeyPairGenerator.getInstance(keyExchangeMessages[4], (Provider) provider);
            } else {
                keyPairGenerator = KeyPairGenerator.getInstance(keyExchangeMessages[4]);
            }
        }

        // The generator is bound to the server-chosen group, so each generated y is computed
        // modulo p with base g.
        keyPairGenerator.initialize(new DHParameterSpec(p, g));

        // A rejected y is discarded and a fresh pair is generated, rather than the value being
        // adjusted.
        int i = 0;
        while (i < 100) {
            KeyPair keyPair = keyPairGenerator.genKeyPair();
            BigInteger publicExponent = ((DHPublicKey) keyPair.getPublic()).getY();

            if (critiqueVal == null) {
                if (publicKeyValid(publicExponent, p)) {
                    return keyPair;
                }
                i++;
            }
            if (critiqueVal != null) {
                break;
            }
        }

        throw new Exception(keyExchangeMessages[3]);
    }

    /**
     * When Entry has no strings, y is accepted only when 1 < y < p-1, which excludes 0, 1, p-1 and
     * any value outside the range. For example, with p = 23, the values 1 and 22 are rejected and
     * 5 is accepted.
     */
    protected boolean publicKeyValid(final BigInteger y, final BigInteger p) {
        String[] critiqueVal = ComponentClientKeyExchangeFactory.Entry.getStrings();
        int m = y.compareTo(BigInteger.ONE);

        if (critiqueVal == null) {
            if (m <= 0) {
                return false;
            }
            m = y.compareTo(p.subtract(BigInteger.ONE));
        }

        if (critiqueVal != null) {
            return (m & 1) != 0;
        } else {
            return m < 0;
        }
    }

    /**
     * The hash is resolved by provider type, using the same rules as key generation: a name, then
     * a Provider instance, then a null name.
     */
    protected DigestHash createHash() throws Exception {
        String[] critiqueVal = ComponentClientKeyExchangeFactory.Entry.getStrings();
        boolean providerMatches = provider instanceof String;
        if (critiqueVal == null && providerMatches) {
            return DigestHash.getInstance(hashAlgorithm, (String) provider);
        }
        if (critiqueVal == null) {
            providerMatches = provider instanceof Provider;
        }
        if (providerMatches) {
            return DigestHash.getInstance(hashAlgorithm, (Provider) provider);
        }
        return DigestHash.getInstance(hashAlgorithm, (String) null);
    }

    /**
     * Computes K = f^x mod p and writes it as an SSH mpint, so it can be appended to the hash
     * input and returned unchanged. For example, with p = 23, x = 6 and f = 5, K is 15625 mod 23,
     * which is 8.
     */
    protected byte[] computeSharedSecret(final BigInteger privateExponent, final BigInteger publicExponent, final BigInteger p) throws Exception {
        byte[] blob;
        BigInteger sharedSecret = publicExponent.modPow(privateExponent, p);
        ByteArrayBuffer bb = new ByteArrayBuffer();
        MpintCodec.writeValue(sharedSecret, bb);
        blob = bb.toByteArray();
        return blob;
    }

    /**
     * The hash input is built in this order: both identification strings, both KEXINIT payloads
     * and the host key blob as SSH strings, then the size fields as uint32 values, then p, g, e
     * and f as mpints, and last the encoded secret.
     */
    protected byte[] exchangeHashFor(final Hash hash, final IdentificationString clientIdentification, final IdentificationString serverIdentification, final SshMsgKexInit clientKexInit, final SshMsgKexInit serverKexInit, final byte[] hostKeyBlob, final Integer minBits, final Integer preferredBits, final Integer maxBits, final BigInteger p, final BigInteger g, final BigInteger clientExponent, final BigInteger serverExponent, final byte[] sharedSecret) throws Exception {
        ByteArrayBuffer bb = new ByteArrayBuffer();
        StringCodec.writeValue(clientIdentification.rawData, bb);
        String[] cr_val = ComponentClientKeyExchangeFactory.Entry.getStrings();
        StringCodec.writeValue(serverIdentification.rawData, bb);
        StringCodec.writeValue(clientKexInit.rawData, bb);
        StringCodec.writeValue(serverKexInit.rawData, bb);
        StringCodec.writeValue(hostKeyBlob, bb);

        // The minimum and maximum sizes are optional; the preferred size is always written.
        Integer bound = minBits;
        // For example, bounds of 2048, 4096 and 8192 add three uint32 values, which is 12 bytes.
        if (cr_val == null) {
            if (minBits != null) {
                Uint32Codec.writeValue(minBits.intValue(), bb);
            }
            Uint32Codec.writeValue(preferredBits.intValue(), bb);
            bound = maxBits;
        }
        if (bound != null) {
            Uint32Codec.writeValue(maxBits.intValue(), bb);
        }
        MpintCodec.writeValue(p, bb);
        MpintCodec.writeValue(g, bb);
        MpintCodec.writeValue(clientExponent, bb);
        MpintCodec.writeValue(serverExponent, bb);
        // sharedSecret is already mpint-encoded by computeSharedSecret, so it is appended as is
        // rather than encoded again.
        bb.write(sharedSecret);

        // Resetting first makes the digest independent of anything the hash saw earlier. Only the
        // bytes up to size() are digested, not the whole backing array.
        return hash.reset().update(bb.array(), 0, bb.size()).digest();
    }

    /**
     * Encodes the host key with a PublicKeyCodec chosen by provider type, using the same rules as
     * the other lookups, and returns the encoded bytes.
     */
    protected byte[] hostKeyBlobFor(final PublicKey serverHostKey) throws Exception {
        String[] critiqueVal = ComponentClientKeyExchangeFactory.Entry.getStrings();
        ByteArrayBuffer bb = new ByteArrayBuffer();
        boolean providerMatches = provider instanceof String;
        Codec publicKeyCodec;
        if (critiqueVal == null && providerMatches) {
            publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), (String) provider);
        } else {
            if (critiqueVal == null) {
                providerMatches = provider instanceof Provider;
            }
            if (providerMatches) {
                publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), (Provider) provider);
            } else {
                publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), (String) null);
            }
        }

        publicKeyCodec.write(serverHostKey, bb);
        return bb.toByteArray();
    }

    static {
        // Five strings are built into cs from two parts of encoded text. Each part is cut into
        // chunks, and the character after each chunk gives the next chunk's length.
        String cs[] = new String[5];
        int i = 0;
        String s = "";
        int length = s.length();
        int k = 2;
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
                        n = 86;
                        break;

                    case 1: // '\001'
                        n = 90;
                        break;

                    case 2: // '\002'
                        n = 124;
                        break;

                    case 3: // '\003'
                        n = 61;
                        break;

                    case 4: // '\004'
                        n = 91;
                        break;

                    case 5: // '\005'
                        n = 61;
                        break;

                    default:
                        n = 88;
                        break;
                }
                // Each character is XORed with the part key combined with a value that repeats
                // every seven positions.
                ac[j1] = (char) (ac[j1] ^ (key ^ n));
            }
            cs[i++] = new String(ac).intern();
            if ((j += k) < length) {
                k = s.charAt(j);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "";
            length = s.length();
            k = 35;
            j = -1;
            key = 91;
            lastPart = true;
        }
        // The final array is assigned here although its field is declared below. KEY_ALGORITHM
        // must come after this assignment because it reads from the array.
        keyExchangeMessages = cs;
        KEY_ALGORITHM = DiffieHellmanGroupKeyExchange.keyExchangeMessages[4];
    }

    private final static String[] keyExchangeMessages;
}
