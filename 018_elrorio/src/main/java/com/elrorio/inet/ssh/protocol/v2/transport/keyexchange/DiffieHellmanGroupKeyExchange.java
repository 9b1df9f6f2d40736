package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.StreamDigest;
import com.elrorio.DigestWrapper;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.GrowableByteArrayOutputStream;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanGroupKeyExchange
{
    private static final String[] STRINGS;

    // decodes the class's encoded string table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u0002';
        int pos = -1;
        outer:
        while (true) {
            int key = 95;
            pos++;
            String segment = encoded.substring(pos, pos + segmentLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(segment));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += segmentLength) < length) {
                            segmentLength = encoded.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += segmentLength) < length) {
                            segmentLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        segmentLength = '#';
                        pos = -1;
                        break;
                }
                key = 80;
                pos++;
                segment = encoded.substring(pos, pos + segmentLength);
                stage = 0;
            }
        }
    }

    protected final static String KEY_ALGORITHM = STRINGS[0];
    protected final static int MAX_KEY_GENERATION_ATTEMPTS = 1000;

    protected final MessageCodec.Factory codecFactory;
    protected final String hashAlgorithm;
    protected final Object provider;


    public DiffieHellmanGroupKeyExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, Object provider) {
        Preconditions.requireNonNull(codecFactory);
        this.codecFactory = codecFactory;
        Preconditions.requireNonNull(hashAlgorithm);
        this.hashAlgorithm = hashAlgorithm;
        this.provider = provider;
    }


    @Override
    public String toString() {
        return STRINGS[1] + hashAlgorithm + '\'' +
          STRINGS[4] + provider + '\'' +
          '}';
    }

    protected KeyPair generateKeyPair(BigInteger prime, BigInteger generator) throws Exception {
        final KeyPairGenerator keyGen;
        if (provider instanceof String) {
            keyGen = KeyPairGenerator.getInstance(STRINGS[2], (String) provider);
        } else if (provider instanceof Provider) {
            keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider);
        } else {
            keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        }

        keyGen.initialize(new DHParameterSpec(prime, generator));
        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
            KeyPair keyPair = keyGen.genKeyPair();
            if (keyPairValid(keyPair, prime)) return keyPair;
        }
        throw new Exception(STRINGS[3]); // generated public key (y) did not meet criteria of 1 < y < p-1 in any of the max attempts
    }

    protected boolean keyPairValid(KeyPair keyPair, BigInteger primeP) {
        BigInteger y = ((DHPublicKey) keyPair.getPublic()).getY();
        return y.compareTo(BigInteger.ONE) > 0 && y.compareTo(primeP.subtract(BigInteger.ONE)) < 0;
    }

    protected DigestWrapper hash() throws Exception {
        if (provider instanceof String) {
            return DigestWrapper.create(hashAlgorithm, (String) provider);
        } else if (provider instanceof Provider) {
            return DigestWrapper.create(hashAlgorithm, (Provider) provider);
        } else {
            return DigestWrapper.create(hashAlgorithm, (String) null);
        }
    }

    protected byte[] computeSharedSecret(BigInteger x, BigInteger f, BigInteger p) throws Exception {
        if (f.compareTo(BigInteger.ONE) <= 0 || f.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
            throw new Exception("DH public value is out of range");
        }
        BigInteger k = f.modPow(x, p);
        GrowableByteArrayOutputStream data = new GrowableByteArrayOutputStream();
        MpintCodec.writeValue(k, data);
        return data.toByteArray();
    }

    protected byte[] exchangeHashFor(StreamDigest digest, IdentificationString clientIdString, IdentificationString serverIdString, SshMsgKexInit clientKexInitMsg,
                                     SshMsgKexInit serverKexInitMsg, byte[] hostKeyData, Integer minIn, Integer nIn, Integer maxIn, BigInteger primeP, BigInteger generator,
                                     BigInteger e, BigInteger f, byte[] secret) throws Exception {

        GrowableByteArrayOutputStream data = new GrowableByteArrayOutputStream();
        StringCodec.writeValue(clientIdString.rawData, data);
        StringCodec.writeValue(serverIdString.rawData, data);
        StringCodec.writeValue(clientKexInitMsg.rawData, data);
        StringCodec.writeValue(serverKexInitMsg.rawData, data);
        StringCodec.writeValue(hostKeyData, data);

        if (minIn != null) Uint32Codec.writeValue(minIn.intValue(), data);
        Uint32Codec.writeValue(nIn.intValue(), data);
        if (maxIn != null) Uint32Codec.writeValue(maxIn.intValue(), data);
        MpintCodec.writeValue(primeP, data);
        MpintCodec.writeValue(generator, data);
        MpintCodec.writeValue(e, data);
        MpintCodec.writeValue(f, data);
        data.write(secret);

        // calculate exchange hash
        return digest.reset().update(data.getBuffer(), 0, data.getCount()).digest();
    }

    protected byte[] hostKeyBlobFor(PublicKey hostKey) throws Exception {
        GrowableByteArrayOutputStream data = new GrowableByteArrayOutputStream();
        PublicKeyCodec hostKeyCodec;
        if (provider instanceof String) {
            hostKeyCodec = PublicKeys.init(new PublicKeyCodec(), (String) provider);
        } else if (provider instanceof Provider) {
            hostKeyCodec = PublicKeys.init(new PublicKeyCodec(), (Provider) provider);
        } else {
            hostKeyCodec = PublicKeys.init(new PublicKeyCodec(), (String) null);
        }
        hostKeyCodec.write(hostKey, data);
        return data.toByteArray();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
