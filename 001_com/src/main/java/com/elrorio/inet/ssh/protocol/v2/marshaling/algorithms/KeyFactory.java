package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.crypto.DigestFactory;
import com.elrorio.util.Guard;
import com.elrorio.util.io.ByteArrayBuffer;
import com.elrorio.util.ArrayFormatter;

import java.io.IOException;
import java.util.Arrays;

public class KeyFactory {

    private static final byte ID_IV_CLIENT_TO_SERVER               = 0x41;
    private static final byte ID_IV_SERVER_TO_CLIENT               = 0x42;
    private static final byte ID_ENCRYPTION_KEY_CLIENT_TO_SERVER   = 0x43;
    private static final byte ID_ENCRYPTION_KEY_SERVER_TO_CLIENT   = 0x44;
    private static final byte ID_INTEGRITY_KEY_CLIENT_TO_SERVER    = 0x45;
    private static final byte ID_INTEGRITY_KEY_SERVER_TO_CLIENT    = 0x46;

    private final DigestFactory digestFactory;
    private final byte[] sharedSecret;
    private final byte[] exchangeHash;
    private final byte[] sessionId;

    private static final String[] strings;

    static {
        // Decodes the string table, stored as two runs of length-prefixed chunks
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '(';
        int index = -1;
        int key = 102;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000f';
            index = -1;
            key = 96;
            lastPart = true;
        }
        strings = decoded;
    }

    public KeyFactory(DigestFactory digestFactory, byte[] sharedSecret, byte[] exchangeHash, byte[] sessionId) {
        Guard.notNull(digestFactory);
        this.digestFactory = digestFactory;
        Guard.notNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Guard.notNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        Guard.notNull(sessionId);
        this.sessionId = sessionId;
    }

    public byte[] ivClientToServer(int size) throws Exception {
        return deriveKey(ID_IV_CLIENT_TO_SERVER, size);
    }

    public byte[] ivServerToClient(int size) throws Exception {
        return deriveKey(ID_IV_SERVER_TO_CLIENT, size);
    }

    public byte[] encryptionKeyClientToServer(int size) throws Exception {
        return deriveKey(ID_ENCRYPTION_KEY_CLIENT_TO_SERVER, size);
    }

    public byte[] encryptionKeyServerToClient(int size) throws Exception {
        return deriveKey(ID_ENCRYPTION_KEY_SERVER_TO_CLIENT, size);
    }

    public byte[] integrityKeyClientToServer(int size) throws Exception {
        return deriveKey(ID_INTEGRITY_KEY_CLIENT_TO_SERVER, size);
    }

    public byte[] integrityKeyServerToClient(int size) throws Exception {
        return deriveKey(ID_INTEGRITY_KEY_SERVER_TO_CLIENT, size);
    }

    @Override
    public String toString() {
        return strings[1] + digestFactory +
                strings[4] + Arrays.toString(exchangeHash) +
                strings[2] + Arrays.toString(sessionId) +
                '}';

    }

    private byte[] deriveKey(byte id, int size) throws Exception {
        byte[] key = digestFactory.create().update(sharedSecret).update(exchangeHash).update(id).update(sessionId).digest();
        if (key.length == size) {
            return key;
        }
        if (key.length > size) {
            return copyToLength(key, size);
        }
        return deriveExtendedKey(key, size);
    }

    private byte[] copyToLength(byte[] key, int size) {
        return ArrayFormatter.copy(key, new byte[size]);
    }

    private byte[] deriveExtendedKey(byte[] key, int size) throws Exception {
        try {
            ByteArrayBuffer buffer = new ByteArrayBuffer();
            buffer.write(key);
            while (buffer.length() < size) {
                key = digestFactory.create().update(sharedSecret).update(exchangeHash).update(buffer.buffer(), 0, buffer.length()).digest();
                buffer.write(key);
            }
            return ArrayFormatter.copy(buffer.buffer(), new byte[size]);
        } catch (IOException e) {
            throw new RuntimeException(strings[0], e);
        }
    }
}
