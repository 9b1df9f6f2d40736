/*
 * Supplies the Diffie-Hellman steps of the SSH group exchange that
 * DiffieHellmanGroupClientKeyExchange drives in order: generate a key pair over the server's p and
 * g, check the peer's public value, compute the shared secret, then hash everything into the
 * exchange hash. The shared secret must exist before exchangeHashFor runs, because it is the last
 * field hashed. The provider field picks the JCA provider for key generation, hashing and host key
 * encoding. A String is used as a provider name and a Provider instance is used directly; any
 * other value falls back to the platform default.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.digest.Hash;
import com.elrorio.digest.MessageDigestHash;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.Guard;
import com.elrorio.util.Choice.Codec;
import com.elrorio.util.Choice.ByteArrayOutput;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanGroupKeyExchange {

    protected static final String KEY_ALGORITHM;

    /**
     * Each attempt generates a fresh pair and drops it if its public value fails publicKeyValid;
     * after 100 rejected pairs generateKeyPair gives up with an exception.
     */
    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;

    protected final MessageCodec.Factory codecFactory;
    protected final String hashAlgorithm;
    /**
     * Kept as Object so one field can hold either a provider name or a Provider instance; null
     * takes the default-provider branch in every method that reads it.
     */
    protected final Object provider;

    /**
     * codecFactory and hashAlgorithm are checked for null here; provider is not checked, since
     * null is a valid choice.
     */
    public DiffieHellmanGroupKeyExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, Object provider) {
        Guard.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Guard.checkNotNull((Object) hashAlgorithm);
        this.hashAlgorithm = hashAlgorithm;
        this.provider = provider;
    }

    @Override
    public String toString() {
        return lookupStrings[4] + hashAlgorithm + '\'' + lookupStrings[3] + provider + '\'' + '}';
    }

    protected KeyPair generateKeyPair(BigInteger p, BigInteger g) throws Exception {
        KeyPairGenerator generator = provider instanceof String ? KeyPairGenerator.getInstance(lookupStrings[1], (String) provider) : provider instanceof Provider ?
                KeyPairGenerator.getInstance(lookupStrings[2], (Provider) provider) : KeyPairGenerator.getInstance(lookupStrings[2]);
        // The generator is bound to the group the server sent, so every pair in the loop below
        // shares the same p and g.
        generator.initialize(new DHParameterSpec(p, g));
        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
            KeyPair keyPair = generator.genKeyPair();
            BigInteger y = ((DHPublicKey)keyPair.getPublic()).getY();
            // A rejected pair is simply replaced by the next iteration rather than adjusted.
            if (!publicKeyValid(y, p)){
                continue;
            }
            return keyPair;
        }
        throw new Exception(lookupStrings[0]);
    }

    // A public value is accepted only if 1 < y < p - 1.
    protected boolean publicKeyValid(BigInteger y, BigInteger p) {
        // Rejects 0, 1 and any negative value.
        if (y.compareTo(BigInteger.ONE) <= 0){
            return false;
        }
        // Example with p = 23: values 2 through 21 pass, while 22 (p - 1) fails here.
        return y.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    /**
     * The client passes its private x and the server's f as e, giving k = f^x mod p. Example: p =
     * 23, x = 6, e = 5 gives 15625 mod 23 = 8.
     */
    protected byte[] computeSharedSecret(BigInteger x, BigInteger e, BigInteger p) throws Exception {
        BigInteger k = e.modPow(x, p);
        ByteArrayOutput os = new ByteArrayOutput();
        // k is stored in SSH mpint form, length prefix included, so callers can hash the returned
        // bytes as they are.
        MpintCodec.writeValue(k, os);
        return os.toByteArray();
    }

    /**
     * Fields are written in a fixed order, and the peer must hash the same bytes in the same order
     * for the signature check to pass. minBits and maxBits are skipped when null, so the request
     * part can hold only the preferred size.
     */
    protected byte[] exchangeHashFor(Hash hash, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString, SshMsgKexInit clientKexInitMessage, SshMsgKexInit serverKexInitMessage, byte[] hostKeyBlob, Integer minBits, Integer preferredBits, Integer maxBits, BigInteger p, BigInteger g, BigInteger e, BigInteger f, byte[] sharedSecret) throws Exception {
        ByteArrayOutput os = new ByteArrayOutput();
        StringCodec.writeValue(clientIdentificationString.rawData, os);
        StringCodec.writeValue(serverIdentificationString.rawData, os);
        StringCodec.writeValue(clientKexInitMessage.rawData, os);
        StringCodec.writeValue(serverKexInitMessage.rawData, os);
        StringCodec.writeValue(hostKeyBlob, os);

        if (minBits != null) {
            Uint32Codec.writeValue(minBits, os);
        }
        Uint32Codec.writeValue(preferredBits, os);
        if (maxBits != null) {
            Uint32Codec.writeValue(maxBits, os);
        }

        MpintCodec.writeValue(p, os);
        MpintCodec.writeValue(g, os);
        MpintCodec.writeValue(e, os);
        MpintCodec.writeValue(f, os);

        // Written raw, not through StringCodec, because computeSharedSecret already returns the
        // mpint encoding.
        os.write(sharedSecret);

        // reset clears any earlier input on a reused hash. Only the first os.length() bytes of the
        // buffer are digested, since the buffer may be larger than what was written.
        return hash.reset().update(os.buffer(), 0, os.length()).digest();
    }

    /**
     * Builds a new digest for each exchange; the client returns it inside KeyExchangeResult
     * alongside the exchange hash.
     */
    protected MessageDigestHash createHash() throws Exception {
        return provider instanceof String ? MessageDigestHash.create(hashAlgorithm, (String) provider) : provider instanceof Provider ? MessageDigestHash.create(hashAlgorithm, (Provider) provider) : MessageDigestHash.create(hashAlgorithm, (String) null);
    }

    /**
     * Encodes a host key into its wire blob with a PublicKeyCodec, using the same provider choice
     * as the other methods.
     */
    protected byte[] hostKeyBlobFor(PublicKey hostKey) throws Exception {
        ByteArrayOutput values = new ByteArrayOutput();
        Codec publicKeyCodec = provider instanceof String ? PublicKeys.init(new PublicKeyCodec(), (String) provider) : provider instanceof Provider ? PublicKeys.init(new PublicKeyCodec(), (Provider) provider) :
                PublicKeys.init(new PublicKeyCodec(), (String) null);
        publicKeyCodec.write(hostKey, values);
        return values.toByteArray();
    }

    private static final String[] lookupStrings;

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '#';
        int index = -1;
        int key = 22;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 118;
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
                chunkLength = '\f';
                index = -1;
                key = 22;
                lastBlock = true;
            } else {
                break;
            }
        }
        lookupStrings = decoded;
        // KEY_ALGORITHM reuses table entry 2, the same entry generateKeyPair passes to
        // KeyPairGenerator on the Provider and default branches.
        KEY_ALGORITHM = lookupStrings[2];
    }

}
