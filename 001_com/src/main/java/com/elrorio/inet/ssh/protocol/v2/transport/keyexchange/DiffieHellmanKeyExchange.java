package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.crypto.Digest;
import com.elrorio.crypto.Hash;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.Guard;
import com.elrorio.util.Choice.ByteWriter;
import com.elrorio.util.Choice.PublicKeyWriter;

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

    protected final MessageCodec$Factory codecFactory;
    protected final BigInteger p;
    protected final BigInteger g;
    protected final Object provider;

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[8];
        int count = decodeBlock(decoded, 0, "", '#', 79);
        decodeBlock(decoded, count, "", '\u0004', 16);
        STRINGS = decoded;
        HASH_ALGORITHM = STRINGS[1];
        KEY_ALGORITHM = STRINGS[4];
    }

    // Splits a block into length-prefixed chunks and unmasks each one into the target table.
    private static int decodeBlock(String[] target, int index, String block, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = unmask(block.substring(position, position + length), key);
            position += length;
            if (position >= block.length()) {
                return index;
            }
            length = block.charAt(position);
            position++;
        }
    }

    private static String unmask(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public DiffieHellmanKeyExchange(MessageCodec$Factory codecFactory, BigInteger p, BigInteger g, Object provider) {
        Guard.notNull(codecFactory);
        this.codecFactory = codecFactory;
        Guard.notNull(p);
        this.p = p;
        Guard.notNull(g);
        this.g = g;
        this.provider = provider;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(STRINGS[2]);
        builder.append(p);
        builder.append(STRINGS[7]);
        builder.append(g);
        builder.append(STRINGS[5]);
        builder.append(provider);
        builder.append('\'');
        builder.append('}');

        return builder.toString();
    }

    protected KeyPair generateKeyPair() throws Exception {
        final KeyPairGenerator keyPairGenerator;

        if (provider instanceof String) {
            keyPairGenerator = KeyPairGenerator.getInstance(STRINGS[3], (String) provider);
        } else if (provider instanceof Provider) {
            keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider);
        } else {
            keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        }

        keyPairGenerator.initialize(new DHParameterSpec(p, g));

        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
            KeyPair keyPair = keyPairGenerator.genKeyPair();
            BigInteger publicKeyValue = ((DHPublicKey) keyPair.getPublic()).getY();
            if (publicKeyValid(publicKeyValue)) {
                return keyPair;
            }
        }

        throw new Exception(STRINGS[0]);
    }

    protected boolean publicKeyValid(BigInteger publicKey) {
        if (publicKey.compareTo(BigInteger.ONE) <= 0) {
            return false;
        }
        return publicKey.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    protected Hash createHash() throws Exception {
        if (provider instanceof String) {
            return Hash.getInstance(STRINGS[6], (String) provider);
        } else if (provider instanceof Provider) {
            return Hash.getInstance(HASH_ALGORITHM, (Provider) provider);
        }

        return Hash.getInstance(HASH_ALGORITHM, (String) null);
    }

    protected byte[] computeSharedSecret(BigInteger first, BigInteger second) throws Exception {
        BigInteger sharedSecret = second.modPow(first, p);

        ByteWriter sharedSecretByteWriter = new ByteWriter();
        MpintCodec.writeValue(sharedSecret, sharedSecretByteWriter);

        return sharedSecretByteWriter.toBytes();
    }

    protected byte[] exchangeHashFor(Digest digest, 
                                     IdentificationString vClient, IdentificationString vServer,
                                     SshMsgKexInit sshMsgKexInitClient, SshMsgKexInit sshMsgKexInitServer,
                                     byte[] ks,
                                     BigInteger e, BigInteger f,
                                     byte[] k) throws Exception {
        final ByteWriter writer = new ByteWriter();
        StringCodec.writeValue(vClient.rawData, writer);
        StringCodec.writeValue(vServer.rawData, writer);
        StringCodec.writeValue(sshMsgKexInitClient.rawData, writer);
        StringCodec.writeValue(sshMsgKexInitServer.rawData, writer);
        StringCodec.writeValue(ks, writer);
        MpintCodec.writeValue(e, writer);
        MpintCodec.writeValue(f, writer);
        writer.write(k);

        // compute exchange hash as H
        return digest.start().update(writer.buffer(), 0, writer.length()).finish();
    }

    protected byte[] hostKeyBlobFor(PublicKey serverPublicKey) throws Exception {

        PublicKeyWriter publicKeyWriter;

        if (provider instanceof String) {
            publicKeyWriter = PublicKeys.init(new PublicKeyCodec(), (String) provider);
        } else if (provider instanceof Provider) {
            publicKeyWriter = PublicKeys.init(new PublicKeyCodec(), (Provider) provider);
        } else {
            publicKeyWriter = PublicKeys.init(new PublicKeyCodec(), (String) null);
        }


        final ByteWriter kS = new ByteWriter();
        publicKeyWriter.write(serverPublicKey, kS);

        return kS.toBytes();
    }
}
