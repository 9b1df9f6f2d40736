package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.sha1.Digest;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayBuilder;

import java.io.IOException;
import java.util.Arrays;

public class KeyFactory {
    private static final byte IV_CLIENT_TO_SERVER_ID = 65;
    private static final byte IV_SERVER_TO_CLIENT_ID = 66;
    private static final byte ENCRYPTION_KEY_CLIENT_TO_SERVER_ID = 67;
    private static final byte ENCRYPTION_KEY_SERVER_TO_CLIENT_ID = 68;
    private static final byte INTEGRITY_KEY_CLIENT_TO_SERVER_ID = 69;
    private static final byte INTEGRITY_KEY_SERVER_TO_CLIENT_ID = 70;
    private final Digest hashFactory;
    private final byte[] sharedSecret;
    private final byte[] exchangeHash;
    private final byte[] sessionId;
    private static final String[] STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};

    public KeyFactory(Digest hashFactory, byte[] sharedSecret, byte[] exchangeHash, byte[] sessionId) {
        Preconditions.checkNotNull(hashFactory);
        this.hashFactory = hashFactory;
        Preconditions.checkNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Preconditions.checkNotNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        Preconditions.checkNotNull(sessionId);
        this.sessionId = sessionId;
    }

    public byte[] ivClientToServer(int size) {
        return this.deriveKey((byte)65, size);
    }

    public byte[] ivServerToClient(int size) {
        return this.deriveKey((byte)66, size);
    }

    public byte[] encryptionKeyClientToServer(int size) {
        return this.deriveKey((byte)67, size);
    }

    public byte[] encryptionKeyServerToClient(int size) {
        return this.deriveKey((byte)68, size);
    }

    public byte[] integrityKeyClientToServer(int size) {
        return this.deriveKey((byte)69, size);
    }

    public byte[] integrityKeyServerToClient(int size) {
        return this.deriveKey((byte)70, size);
    }

    @Override
    public String toString() {
        return STRINGS[4] + this.hashFactory + STRINGS[1] + Arrays.toString(this.exchangeHash) + STRINGS[3] + Arrays.toString(this.sessionId) + '}';
    }

    private byte[] deriveKey(byte id, int size) {
        byte[] digest = this.hashFactory.createHash().update(this.sharedSecret).update(this.exchangeHash).updateByte(id).update(this.sessionId).digest();
        if (digest.length == size) {
            return digest;
        }
        if (digest.length > size) {
            return this.truncate(digest, size);
        }
        return this.extend(digest, size);
    }

    private byte[] truncate(byte[] data, int size) {
        return ByteArrays.copy(data, new byte[size]);
    }

    private byte[] extend(byte[] data, int size) {
        ByteArrayBuilder builder = new ByteArrayBuilder();
        try {
            builder.write(data);
            // Each further block hashes the shared secret, exchange hash and all key material so far.
            while (builder.size() < size) {
                byte[] digest = this.hashFactory.createHash().update(this.sharedSecret).update(this.exchangeHash).updateRange(builder.getBuffer(), 0, builder.size()).digest();
                builder.write(digest);
            }
            return ByteArrays.copy(builder.getBuffer(), new byte[size]);
        }
        catch (IOException e) {
            throw new RuntimeException(STRINGS[0], e);
        }
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
