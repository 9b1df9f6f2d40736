package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.hash.HashFactory;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Checks;
import com.elrorio.util.io.ByteArrayBuffer;

import java.io.IOException;
import java.util.Arrays;

public class KeyFactory {

    private static final byte ivClientToServerTag = 'A';
    private static final byte ivServerToClientTag = 'B';
    private static final byte encryptionKeyClientToServerTag = 'C';
    private static final byte encryptionKeyServerToClientTag = 'D';
    private static final byte integrityKeyClientToServerTag = 'E';
    private static final byte integrityKeyServerToClientTag = 'F';

    private final HashFactory hashFactory;
    private final byte[] sharedSecret;
    private final byte[] exchangeHash;
    private final byte[] sessionId;

    private static final String[] labels;

    static {
        // decodes the string table
        String[] strings = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u000f';
        int index = -1;
        int key = 33;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            partLength = '(';
            index = -1;
            key = 94;
        }
        labels = strings;
    }

    public KeyFactory(HashFactory hashFactory, byte[] sharedSecret, byte[] exchangeHash, byte[] sessionId) {
        Checks.checkNotNull(hashFactory);
        this.hashFactory = hashFactory;
        Checks.checkNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Checks.checkNotNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        Checks.checkNotNull(sessionId);
        this.sessionId = sessionId;
    }

    public byte[] ivClientToServer(int length) throws Exception {
        return deriveKey(ivClientToServerTag, length);
    }

    public byte[] ivServerToClient(int length) throws Exception {
        return deriveKey(ivServerToClientTag, length);
    }

    public byte[] encryptionKeyClientToServer(int length) throws Exception {
        return deriveKey(encryptionKeyClientToServerTag, length);
    }

    public byte[] encryptionKeyServerToClient(int length) throws Exception {
        return deriveKey(encryptionKeyServerToClientTag, length);
    }

    public byte[] integrityKeyClientToServer(int length) throws Exception {
        return deriveKey(integrityKeyClientToServerTag, length);
    }

    public byte[] integrityKeyServerToClient(int length) throws Exception {
        return deriveKey(integrityKeyServerToClientTag, length);
    }

    @Override
    public String toString() {
        return labels[4] +
                hashFactory +
                labels[0] + Arrays.toString(exchangeHash) +
                labels[1] + Arrays.toString(sessionId) +
                '}';
    }

    private byte[] deriveKey(byte c, int length) throws Exception {
        byte[] key = hashFactory.newHash().update(sharedSecret).update(exchangeHash).update(c).update(sessionId).digest();
        if (key.length == length) {
            return key;
        }

        if (key.length > length) {
            return resize(key, length);
        }

        return expandKey(key, length);
    }

    private byte[] resize(byte[] src, int length) {
        return ArrayUtils.copy(src, new byte[length]);
    }

    private byte[] expandKey(byte[] initialKey, int length) throws Exception {
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        try {
            buffer.write(initialKey);
            while (buffer.length() < length) {
                byte[] nextKey = hashFactory.newHash().update(sharedSecret).update(exchangeHash).update(
                        buffer.buffer(), 0, buffer.length()
                ).digest();
                buffer.write(nextKey);
            }
        } catch (IOException e) {
            throw new RuntimeException(labels[3], e);
        }
        return ArrayUtils.copy(buffer.buffer(), new byte[length]);
    }
}
