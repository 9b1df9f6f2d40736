/*
 * Holds the state and arithmetic shared by Diffie-Hellman group exchanges: a codec factory, a hash
 * algorithm name and a provider object. Subclasses call generateKeyPair for a key pair in the
 * negotiated group and publicKeyValid to range-check values. computeSharedSecret produces K, and
 * exchangeHashFor builds H with a hash from createHash. hostKeyBlobFor encodes a host key into its
 * wire bytes. Each provider-dependent method checks the provider's type in the same way: a String
 * is used as a provider name, a Provider is passed on directly, and anything else uses the default
 * lookup.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.Hash;
import com.elrorio.MessageDigestHash;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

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
     * generateKeyPair draws at most this many key pairs before it throws.
     */
    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;

    protected final MessageCodec.Factory codecFactory;

    protected final String hashAlgorithm;

    /**
     * May be null. Each provider branch treats null like any value that is neither a String nor a
     * Provider.
     */
    protected final Object provider;

    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        // The second call appends after the first call's slots. KEY_ALGORITHM is read from slot 1
        // only after both calls have filled the array.
        int count = decodeStrings("", 2, 43, decoded, 0);
        decodeStrings("", 12, 19, decoded, count);
        strings = decoded;
        KEY_ALGORITHM = strings[1];
    }

    // Splits the length-prefixed chunks out of data and undoes their XOR encoding.
    private static int decodeStrings(String data, int length, int key, String[] out, int count) {
        // Each character is XORed with key and with this seven-entry mask, cycled by character
        // index.
        int[] mask = {56, 82, 101, 87, 17, 49, 46};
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
     * codecFactory and hashAlgorithm must be non-null, and provider is not checked.
     */
    public DiffieHellmanGroupKeyExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, Object provider) {
        Parameters.assertNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Parameters.assertNotNull(hashAlgorithm);
        this.hashAlgorithm = hashAlgorithm;
        this.provider = provider;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[2]);
        sb.append(hashAlgorithm);
        sb.append('\'');
        sb.append(strings[3]);
        sb.append(provider);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * The generator is picked by provider type and set to the given group. It is then sampled
     * until its public value passes publicKeyValid.
     */
    protected KeyPair generateKeyPair(BigInteger p, BigInteger g) throws Exception {
        final KeyPairGenerator keyGen;
        if (provider instanceof String)
            keyGen = KeyPairGenerator.getInstance(strings[0], (String) provider);
        else if (provider instanceof Provider)
            keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider);
        else
            keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        DHParameterSpec dhspec = new DHParameterSpec(p, g);
        keyGen.initialize(dhspec);
        // A key pair is returned only if its y lies in (1, p-1). If MAX_KEY_GENERATION_ATTEMPTS
        // draws all fail, an exception is thrown.
        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
            KeyPair keypair = keyGen.genKeyPair();
            BigInteger y = ((DHPublicKey) keypair.getPublic()).getY();
            if (publicKeyValid(y, p))
                return keypair;
        }
        throw new Exception(strings[4]);
    }

    /**
     * Accepts only 1 < y < p-1. For p = 23, values 2 through 21 pass, and 1 and 22 fail. The
     * second comparison is skipped once the first fails.
     */
    protected boolean publicKeyValid(BigInteger y, BigInteger p) {
        boolean valid = true;
        valid &= (y.compareTo(BigInteger.ONE) > 0);
        valid = valid && (y.compareTo(p.subtract(BigInteger.ONE)) < 0);
        return valid;
    }

    /**
     * The digest lookup follows the same provider dispatch, passing a null name when the provider
     * is neither a String nor a Provider.
     */
    protected MessageDigestHash createHash() throws Exception {
        if (provider instanceof String)
            return MessageDigestHash.getInstance(hashAlgorithm, (String) provider);
        else if (provider instanceof Provider)
            return MessageDigestHash.getInstance(hashAlgorithm, (Provider) provider);
        else
            return MessageDigestHash.getInstance(hashAlgorithm, (String) null);
    }

    /**
     * K = f^x mod p, encoded as an SSH mpint. For example, p = 23, f = 5 and x = 6 give 5^6 =
     * 15625, and 15625 mod 23 = 8.
     */
    protected byte[] computeSharedSecret(BigInteger x, BigInteger f, BigInteger p) throws Exception {
        BigInteger k = f.modPow(x, p);
        ByteArrayOutputStream koutput = new ByteArrayOutputStream();
        MpintCodec.writeValue(k, koutput);
        return koutput.toByteArray();
    }

    /**
     * Fields are written in a fixed order, and changing that order changes H. A null minKeyBits or
     * maxKeyBits omits that field, while preferredKeyBits is always written.
     */
    protected byte[] exchangeHashFor(Hash hash, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString, SshMsgKexInit clientKexInitMessage, SshMsgKexInit serverKexInitMessage, byte[] kStar, Integer minKeyBits, Integer preferredKeyBits, Integer maxKeyBits, BigInteger p, BigInteger g, BigInteger e, BigInteger f, byte[] K) throws Exception {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        StringCodec.writeValue(clientIdentificationString.rawData, output);
        StringCodec.writeValue(serverIdentificationString.rawData, output);
        StringCodec.writeValue(clientKexInitMessage.rawData, output);
        StringCodec.writeValue(serverKexInitMessage.rawData, output);
        StringCodec.writeValue(kStar, output);
        if (minKeyBits != null)
            Uint32Codec.writeValue(minKeyBits, output);
        Uint32Codec.writeValue(preferredKeyBits, output);
        if (maxKeyBits != null)
            Uint32Codec.writeValue(maxKeyBits, output);
        MpintCodec.writeValue(p, output);
        MpintCodec.writeValue(g, output);
        MpintCodec.writeValue(e, output);
        MpintCodec.writeValue(f, output);
        // K is already mpint-encoded by computeSharedSecret, so it is written as raw bytes without
        // another length prefix.
        output.write(K);
        // Only the written part of the buffer, from 0 to position, is hashed.
        return hash.newDigest().update(output.buffer(), 0, output.position()).digest();
    }

    /**
     * The public-key codec is chosen by the same provider dispatch, and the key is written in its
     * wire encoding.
     */
    protected byte[] hostKeyBlobFor(PublicKey hostKey) throws Exception {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataCodec marshaller;
        if (provider instanceof String)
            marshaller = PublicKeys.init(new PublicKeyCodec(), (String) provider);
        else if (provider instanceof Provider)
            marshaller = PublicKeys.init(new PublicKeyCodec(), (Provider) provider);
        else
            marshaller = PublicKeys.init(new PublicKeyCodec(), (String) null);
        marshaller.write(hostKey, output);
        return output.toByteArray();
    }
}
