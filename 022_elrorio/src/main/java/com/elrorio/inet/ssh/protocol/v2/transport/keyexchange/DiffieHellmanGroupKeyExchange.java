package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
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

public abstract class DiffieHellmanGroupKeyExchange {

    protected static final String KEY_ALGORITHM;

    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;

    protected final MessageCodec.Factory codecFactory;
    protected final Object provider;
    protected final String hashAlgorithm;

    public DiffieHellmanGroupKeyExchange(MessageCodec.Factory codecFactory, String hashAlgorithm, Object provider) {
        super();
        Parameters.assertNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Parameters.assertNotNull(hashAlgorithm);
        this.hashAlgorithm = hashAlgorithm;
        this.provider = provider;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(stringTable[0]);
        builder.append(hashAlgorithm).append('\'');
        builder.append(stringTable[1]);
        builder.append(provider).append('\'');
        builder.append('}');
        return builder.toString();
    }

    protected KeyPair generateKeyPair(BigInteger p, BigInteger g) throws Exception {
        int flag = ComponentClientKeyExchangeFactory.Entry.getFlag();
        KeyPairGenerator keyPairGenerator;
        if (provider instanceof String) {
            keyPairGenerator = KeyPairGenerator.getInstance(stringTable[2], (String) provider);
        } else if (provider instanceof Provider) {
            keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider);
        } else {
            keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        }
        KeyPairGenerator generator = keyPairGenerator;
        generator.initialize(new DHParameterSpec(p, g));
        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
            KeyPair pair = generator.genKeyPair();
            BigInteger y = ((DHPublicKey) pair.getPublic()).getY();
            if (publicKeyValid(y, p)) {
                return pair;
            }

            if (flag == 0) {
                break;
            }
        }
        throw new Exception(stringTable[3]);
    }

    protected boolean publicKeyValid(BigInteger publicKey, BigInteger p) {
        return publicKey.compareTo(BigInteger.ONE) > 0 && publicKey.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    protected MessageDigestFunction createHash() throws Exception {
        MessageDigestFunction hash;
        if (provider instanceof String) {
            hash = MessageDigestFunction.getInstance(hashAlgorithm, (String) provider);
        } else if (provider instanceof Provider) {
            hash = MessageDigestFunction.getInstance(hashAlgorithm, (Provider) provider);
        } else {
            hash = MessageDigestFunction.getInstance(hashAlgorithm, (String) null);
        }

        return hash;
    }

    protected byte[] computeSharedSecret(BigInteger x, BigInteger yp, BigInteger p) throws Exception {
        BigInteger sharedValue = yp.modPow(x, p);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        MpintCodec.writeValue(sharedValue, stream);
        return stream.toBytes();
    }

    protected byte[] exchangeHashFor(HashFunction hf, IdentificationString clientVersionString, IdentificationString serverVersionString, SshMsgKexInit clientKexInit, SshMsgKexInit serverKexInit, byte[] hostKeyBlob, Integer min, Integer n, Integer max, BigInteger p, BigInteger g, BigInteger e, BigInteger f, byte[] sharedSecret) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        StringCodec.writeValue(clientVersionString.rawData, stream);
        StringCodec.writeValue(serverVersionString.rawData, stream);
        StringCodec.writeValue(clientKexInit.rawData, stream);
        StringCodec.writeValue(serverKexInit.rawData, stream);
        StringCodec.writeValue(hostKeyBlob, stream);
        if (min != null) {
            Uint32Codec.writeValue(min, stream);
        }
        Uint32Codec.writeValue(n, stream);
        if (max != null) {
            Uint32Codec.writeValue(max, stream);
        }
        MpintCodec.writeValue(p, stream);
        MpintCodec.writeValue(g, stream);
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

    private static final String[] stringTable;

    // Decodes the string table: length-prefixed segments, each character XOR-masked
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 46;
        int key = 6;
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
                        mask = 18;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 79;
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
            segmentLength = 35;
            position = -1;
            key = 51;
            secondPart = true;
        }
        stringTable = decoded;
        KEY_ALGORITHM = stringTable[4];
    }
}
