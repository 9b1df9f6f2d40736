package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.HashFunction;
import com.elrorio.MessageDigestFunction;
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

public abstract class DiffieHellmanKeyExchange {

    protected static final String KEY_ALGORITHM;
    protected static final String HASH_ALGORITHM;

    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;

    protected final MessageCodec.Factory codecFactory;
    protected final BigInteger p;
    protected final BigInteger g;
    protected final Object provider;

    public DiffieHellmanKeyExchange(MessageCodec.Factory codecFactory, BigInteger p, BigInteger g, Object provider) {
        super();
        Parameters.assertNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Parameters.assertNotNull(p);
        this.p = p;
        Parameters.assertNotNull(g);
        this.g = g;
        this.provider = provider;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(decodedStrings[2])
            .append(p)
            .append(decodedStrings[0])
            .append(g)
            .append(decodedStrings[4])
            .append(provider)
            .append('\'')
            .append('}');
        return builder.toString();
    }

    protected KeyPair generateKeyPair() throws Exception {
        int marker = ComponentClientKeyExchangeFactory.Entry.markerValue();
        KeyPairGenerator keyPairGenerator;
        if (provider instanceof String) {
            keyPairGenerator = KeyPairGenerator.getInstance(decodedStrings[3], (String) provider);
        } else if (provider instanceof Provider) {
            keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider);
        } else {
            keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        }

        KeyPairGenerator generator = keyPairGenerator;
        generator.initialize(new DHParameterSpec(p, g));
        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
            KeyPair pair = generator.genKeyPair();
            BigInteger integer = ((DHPublicKey) pair.getPublic()).getY();
            if (publicKeyValid(integer)) {
                return pair;
            }

            if (marker != 0) {
                break;
            }
        }
        throw new Exception(decodedStrings[5]);
    }

    protected boolean publicKeyValid(BigInteger publicKey) {
        return publicKey.compareTo(BigInteger.ONE) > 0 && publicKey.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    protected MessageDigestFunction createHash() throws Exception {
        MessageDigestFunction hash;
        if (provider instanceof String) {
            hash = MessageDigestFunction.getInstance(decodedStrings[1], (String) provider);
        } else if (provider instanceof Provider) {
            hash = MessageDigestFunction.getInstance(decodedStrings[7], (Provider) provider);
        } else {
            hash = MessageDigestFunction.getInstance(decodedStrings[7], (String) null);
        }

        return hash;
    }

    protected byte[] computeSharedSecret(BigInteger x, BigInteger yp) throws Exception {
        BigInteger sharedValue = yp.modPow(x, p);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        MpintCodec.writeValue(sharedValue, stream);
        return stream.toBytes();
    }

    protected byte[] exchangeHashFor(HashFunction hf, IdentificationString clientVersionString, IdentificationString serverVersionString, SshMsgKexInit clientKexInit, SshMsgKexInit serverKexInit, byte[] hostKeyBlob, BigInteger e, BigInteger f, byte[] sharedSecret) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        StringCodec.writeValue(clientVersionString.rawData, stream);
        StringCodec.writeValue(serverVersionString.rawData, stream);
        StringCodec.writeValue(clientKexInit.rawData, stream);
        StringCodec.writeValue(serverKexInit.rawData, stream);
        StringCodec.writeValue(hostKeyBlob, stream);
        MpintCodec.writeValue(e, stream);
        MpintCodec.writeValue(f, stream);
        stream.write(sharedSecret);
        return hf.newDigest().update(stream.buffer(), 0, stream.length()).digest();
    }

    protected byte[] hostKeyBlobFor(PublicKey hostKey) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        DataCodec selected;
        if (provider instanceof String) {
            selected = PublicKeys.init(new PublicKeyCodec(), (String) provider);
        } else if (provider instanceof Provider) {
            selected = PublicKeys.init(new PublicKeyCodec(), (Provider) provider);
        } else {
            selected = PublicKeys.init(new PublicKeyCodec(), (String) null);
        }

        DataCodec dataCodec = selected;
        dataCodec.write(hostKey, stream);
        return stream.toBytes();
    }

    private static final String[] decodedStrings;

    // Decodes the string table: length-prefixed segments, each character XOR-masked
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 4;
        int key = 110;
        int position = -1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 2;
            position = -1;
            key = 87;
            secondPart = true;
        }
        decodedStrings = decoded;
        HASH_ALGORITHM = decodedStrings[7];
        KEY_ALGORITHM = decodedStrings[6];
    }
}
