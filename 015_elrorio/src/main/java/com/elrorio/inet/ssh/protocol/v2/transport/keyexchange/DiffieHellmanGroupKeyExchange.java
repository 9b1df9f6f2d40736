package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.IdentificationStringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec.Factory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.sha1.Digest;
import com.elrorio.sha1.Hash;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayBuilder;
import com.elrorio.util.io.Codec;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanGroupKeyExchange {

    protected static final String KEY_ALGORITHM = decode("");
    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;

    private static final String[] STRINGS = {decode(""), decode(""), decode("")};

    protected final Factory codecFactory;
    protected final String hashAlgorithm;
    protected final Object provider;

    public DiffieHellmanGroupKeyExchange(Factory codecFactory, String hashAlgorithm, Object provider) {
        Preconditions.notNull(codecFactory);
        this.codecFactory = codecFactory;
        Preconditions.notNull((Object) hashAlgorithm);
        this.hashAlgorithm = hashAlgorithm;
        this.provider = provider;
    }

    @Override
    public String toString() {
        return STRINGS[1]
                + hashAlgorithm
                + '\''
                + STRINGS[0]
                + provider
                + '\''
                + '}'
        ;
    }

    protected KeyPair generateKeyPair(BigInteger p, BigInteger g) throws Exception {
        KeyPairGenerator generator = provider instanceof String ?
                KeyPairGenerator.getInstance(KEY_ALGORITHM, (String) provider) :
                provider instanceof Provider ?
                        KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider) :
                        KeyPairGenerator.getInstance(KEY_ALGORITHM);

        generator.initialize(new DHParameterSpec(p, g));
        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
            KeyPair keyPair = generator.genKeyPair();
            BigInteger publicValue = ((DHPublicKey) keyPair.getPublic()).getY();
            if (publicKeyValid(publicValue, p))
                return keyPair;
        }
        throw new Exception(STRINGS[2]);
    }

    protected boolean publicKeyValid(BigInteger y, BigInteger p) {
        return y.compareTo(BigInteger.ONE) > 0 && y.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    protected Hash createHash() throws Exception {
        return provider instanceof String ?
                Hash.getInstance(hashAlgorithm, (String) provider) :
                provider instanceof Provider ?
                        Hash.getInstance(hashAlgorithm, (Provider) provider) :
                        Hash.getInstance(hashAlgorithm, (String) null);
    }

    protected byte[] computeSharedSecret(BigInteger exchangeNumber, BigInteger e, BigInteger p) throws Exception {
        BigInteger k = e.modPow(exchangeNumber, p);

        ByteArrayBuilder builder = new ByteArrayBuilder();
        MpintCodec.writeValue(k, builder);
        return builder.toByteArray();
    }

    protected byte[] exchangeHashFor(Digest digest,
                                     IdentificationString clientIdentificationString,
                                     IdentificationString serverIdentificationString,
                                     SshMsgKexInit clientKexInit,
                                     SshMsgKexInit serverKexInit,
                                     byte[] hostKeyBlob,
                                     Integer minBits,
                                     Integer preferredBits,
                                     Integer maxBits,
                                     BigInteger p,
                                     BigInteger g,
                                     BigInteger e,
                                     BigInteger f,
                                     byte[] secret) throws Exception {
        ByteArrayBuilder builder = new ByteArrayBuilder();
        StringCodec.writeValue(IdentificationStringCodec.formatForDHKeyExchange(clientIdentificationString), builder);
        StringCodec.writeValue(IdentificationStringCodec.formatForDHKeyExchange(serverIdentificationString), builder);
        StringCodec.writeValue(clientKexInit.rawData, builder);
        StringCodec.writeValue(serverKexInit.rawData, builder);
        StringCodec.writeValue(hostKeyBlob, builder);
        if (minBits != null)
            Uint32Codec.writeValue(minBits, builder);
        Uint32Codec.writeValue(preferredBits, builder);
        if (maxBits != null)
            Uint32Codec.writeValue(maxBits, builder);
        MpintCodec.writeValue(p, builder);
        MpintCodec.writeValue(g, builder);
        MpintCodec.writeValue(e, builder);
        MpintCodec.writeValue(f, builder);
        builder.write(secret);

        return digest.reset()
                .update(builder.getBuffer(), 0, builder.size())
                .digest();
    }

    protected byte[] hostKeyBlobFor(PublicKey hostKey) throws Exception {
        ByteArrayBuilder builder = new ByteArrayBuilder();

        Codec<PublicKey> codec = provider instanceof String ?
                PublicKeys.init(new PublicKeyCodec(), (String) provider) :
                provider instanceof Provider ?
                        PublicKeys.init(new PublicKeyCodec(), (Provider) provider) :
                        PublicKeys.init(new PublicKeyCodec(), (String) null);

        codec.write(hostKey, builder);
        return builder.toByteArray();
    }

    // Strings are stored masked with a repeating five-character XOR key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 74;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
