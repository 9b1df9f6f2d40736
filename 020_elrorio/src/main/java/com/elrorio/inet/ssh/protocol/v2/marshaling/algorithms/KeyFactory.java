package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.crypto.DigestFactory;
import com.elrorio.util.Checks;
import com.elrorio.util.io.ByteArrayOutput;
import com.elrorio.util.ArrayUtil;

import java.io.IOException;
import java.util.Arrays;

public class KeyFactory {

    private static final byte ivClientToServerId = (byte) 65;
    private static final byte ivServerToClientId = (byte) 66;
    private static final byte encryptionKeyClientToServerId = (byte) 67;
    private static final byte encryptionKeyServerToClientId = (byte) 68;
    private static final byte integrityKeyClientToServerId = (byte) 69;
    private static final byte integrityKeyServerToClientId = (byte) 70;

    private final DigestFactory digestFactory;
    private final byte[] sharedSecret;
    private final byte[] exchangeHash;
    private final byte[] sessionId;

    /**
     * Construct instance with given digest factory, shared secret, exchange hash, and session id.
     *
     * @param digestFactory digest factory.
     * @param sharedSecret shared secret.
     * @param exchangeHash exchange hash.
     * @param sessionId session id.
     */
    public KeyFactory(DigestFactory digestFactory, byte[] sharedSecret,
                      byte[] exchangeHash, byte[] sessionId) {

        Checks.notNull(digestFactory);
        this.digestFactory = digestFactory;
        Checks.notNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Checks.notNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        Checks.notNull(sessionId);
        this.sessionId = sessionId;
    }

    public byte[] ivClientToServer(int length) throws Exception {
        return deriveKey(ivClientToServerId, length);
    }

    public byte[] ivServerToClient(int length) throws Exception {
        return deriveKey(ivServerToClientId, length);
    }

    public byte[] encryptionKeyClientToServer(int length) throws Exception {
        return deriveKey(encryptionKeyClientToServerId, length);
    }

    public byte[] encryptionKeyServerToClient(int length) throws Exception {
        return deriveKey(encryptionKeyServerToClientId, length);
    }

    public byte[] integrityKeyClientToServer(int length) throws Exception {
        return deriveKey(integrityKeyClientToServerId, length);
    }

    public byte[] integrityKeyServerToClient(int length) throws Exception {
        return deriveKey(integrityKeyServerToClientId, length);
    }

    @Override
    public String toString() {
        return messages[0] +
                digestFactory +
                messages[2] + Arrays.toString(exchangeHash) +
                messages[4] + Arrays.toString(sessionId) +
                '}';
    }

    private byte[] deriveKey(byte id, int size) throws Exception {
        byte[] result = digestFactory.create()
                .update(sharedSecret)
                .update(exchangeHash)
                .update(id)
                .update(sessionId)
                .digest();

        if (result.length == size) {
            return result;
        }

        return result.length > size ? resize(result, size) : expandKey(result, size);
    }

    private byte[] resize(byte[] result, int size) {
        return ArrayUtil.copy(result, new byte[size]);
    }

    private byte[] expandKey(byte[] result, int size) throws Exception {
        ByteArrayOutput expandedKey = new ByteArrayOutput();
        try {
            expandedKey.write(result);
            while (expandedKey.count() < size) {
                result = digestFactory.create()
                        .update(sharedSecret)
                        .update(exchangeHash)
                        .update(expandedKey.buffer(), 0, expandedKey.count())
                        .digest();
                expandedKey.write(result);
            }
            result = expandedKey.buffer();
            result = ArrayUtil.copy(result, new byte[size]);
            return result;
        } catch (IOException e) {
            throw new RuntimeException(messages[1], e);
        }
    }
    private static final String[] messages;

    // decodes the string table in two parts, each split into length-prefixed segments
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char segmentLength = '\u0011';
        int index = -1;
        int key = 126;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            segmentLength = '\u000f';
            index = -1;
            key = 105;
            secondPart = true;
        }
        messages = decoded;
    }
}
