package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.ByteStream;
import com.elrorio.HashFunction;
import com.elrorio.MessageDigestWrapper;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanGroupKeyExchange {

    protected static final String KEY_ALGORITHM;

    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;

    protected final MessageCodec.Factory codecFactory;
    protected final String hashAlgorithm;
    protected final Object provider;  // String or Provider

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        KEY_ALGORITHM = decode(prepare(""));
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        decoded[2] = decode(prepare(""));
        strings = decoded;
    }


    // instance methods

    public DiffieHellmanGroupKeyExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, Object provider) {
        Preconditions.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Preconditions.checkNotNull((Object) hashAlgorithm);
        this.hashAlgorithm = hashAlgorithm;
        this.provider = provider;
    }

    // Object

    @Override
    public String toString() {
        return strings[0] + this.hashAlgorithm + '\'' + strings[1] + this.provider + '\'' + '}';
    }

    // protected methods

    protected KeyPair generateKeyPair(BigInteger p, BigInteger g) throws Exception {
        boolean flag = ComponentClientKeyExchangeFactory.Entry.controlFlag;
        KeyPairGenerator keyPairGenerator = this.provider instanceof String
                ? KeyPairGenerator.getInstance(KEY_ALGORITHM, (String)this.provider)
                : this.provider instanceof Provider
                        ? KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider)this.provider)
                        : KeyPairGenerator.getInstance(KEY_ALGORITHM);

        keyPairGenerator.initialize(new DHParameterSpec(p, g));

        for(int ii = 0; ii < MAX_KEY_GENERATION_ATTEMPTS; ++ii) {
            KeyPair keyPair = keyPairGenerator.genKeyPair();
            DHPublicKey dhPublicKey = (DHPublicKey)keyPair.getPublic();
            BigInteger y = dhPublicKey.getY();

            if(this.publicKeyValid(y, p)) {
                return keyPair;
            }
            if (flag) {
                break;
            }
        }
        throw new Exception(strings[2]);
    }

    protected boolean publicKeyValid(BigInteger value, BigInteger p) {
        return value.compareTo(BigInteger.ONE) > 0 && value.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    protected MessageDigestWrapper createHash() throws Exception {
        return this.provider instanceof String ? MessageDigestWrapper.create(this.hashAlgorithm, (String)this.provider)
                : this.provider instanceof Provider ? MessageDigestWrapper.create(this.hashAlgorithm, (Provider)this.provider)
                : MessageDigestWrapper.create(this.hashAlgorithm, (String)null);
    }

    protected byte[] computeSharedSecret(final BigInteger privateKey, final BigInteger publicKey, BigInteger p) throws Exception {
        final BigInteger sharedSecret = publicKey.modPow(privateKey, p);
        ByteStream out = new ByteStream();
        MpintCodec.writeValue(sharedSecret, out);

        return out.bytes();
    }

    protected byte[] exchangeHashFor(
            HashFunction hash,
            IdentificationString clientIdentificationString, IdentificationString serverIdentificationString,
            final SshMsgKexInit clientKexInit, final SshMsgKexInit serverKexInit,
            byte[] hostKeyBlob,
            final Integer minModulusBits, final Integer preferredModulusBits, final Integer maxModulusBits,
            final BigInteger p, final BigInteger g,
            final BigInteger e, final BigInteger f,
            byte[] sharedSecret
    ) throws Exception {
        ByteStream out = new ByteStream();
        StringCodec.writeValue(clientIdentificationString.rawData, out);
        StringCodec.writeValue(serverIdentificationString.rawData, out);
        StringCodec.writeValue(clientKexInit.rawData, out);
        StringCodec.writeValue(serverKexInit.rawData, out);
        StringCodec.writeValue(hostKeyBlob, out);

        if(minModulusBits != null) {
            Uint32Codec.writeValue(minModulusBits.intValue(), out);
        }
        Uint32Codec.writeValue(preferredModulusBits.intValue(), out);
        if(maxModulusBits != null) {
            Uint32Codec.writeValue(maxModulusBits.intValue(), out);
        }

        MpintCodec.writeValue(p, out);
        MpintCodec.writeValue(g, out);
        MpintCodec.writeValue(e, out);
        MpintCodec.writeValue(f, out);
        out.write(sharedSecret);

        return hash.reset()
                .update(out.buffer(), 0, out.length())
                .digest();
    }

    protected byte[] hostKeyBlobFor(PublicKey key) throws Exception {
        ByteStream out = new ByteStream();
        (this.provider instanceof String ? PublicKeys.init(new PublicKeyCodec(), (String)this.provider)
                : this.provider instanceof Provider ? PublicKeys.init(new PublicKeyCodec(), (Provider)this.provider)
                : PublicKeys.init(new PublicKeyCodec(), (String)null)).write(key, out);
        return out.bytes();
    }

    // Turns an encoded string constant into its character array.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
