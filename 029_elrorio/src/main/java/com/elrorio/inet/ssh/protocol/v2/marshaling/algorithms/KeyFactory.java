/*
 * Derives SSH initial vectors, encryption keys and integrity keys for each direction from one hash
 * factory, a shared key and two hash values. Each key hashes the shared key, the session id, a
 * one-byte letter and the exchange hash, in that order. The digest is then cut down or grown to
 * the requested length. It is grown by repeatedly hashing the bytes built so far.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.hash.HashFactory;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.Checks;
import com.elrorio.util.io.ByteArrayBuffer;

import java.io.IOException;
import java.util.Arrays;

public class KeyFactory {

    /**
     * The six letters 65 to 70 are ASCII 'A' to 'F', the SSH key-derivation letters. One letter is
     * used per IV, encryption key and integrity key in each direction.
     */
    private static final byte IV_CLIENT_TO_SERVER = 65;

    private static final byte IV_SERVER_TO_CLIENT = 66;

    private static final byte ENCRYPTION_KEY_CLIENT_TO_SERVER = 67;

    private static final byte ENCRYPTION_KEY_SERVER_TO_CLIENT = 68;

    private static final byte INTEGRITY_KEY_CLIENT_TO_SERVER = 69;

    private static final byte INTEGRITY_KEY_SERVER_TO_CLIENT = 70;

    private final HashFactory hashFactory;

    private final byte[] sharedKey;

    private final byte[] sessionId;

    private final byte[] exchangeHash;

    /**
     * All four arguments must be non-null. The arrays are stored as given, so if the caller later
     * changes them, derived keys change too.
     */
    public KeyFactory(HashFactory hashFactory, byte[] sharedKey, byte[] sessionId, byte[] exchangeHash) {
        Checks.notNull(hashFactory);
        this.hashFactory = hashFactory;

        Checks.notNull(sharedKey);
        this.sharedKey = sharedKey;

        Checks.notNull(sessionId);
        this.sessionId = sessionId;

        Checks.notNull(exchangeHash);
        this.exchangeHash = exchangeHash;
    }

    /**
     * Each public getter only picks its letter and hands the requested byte length to deriveKey.
     */
    public byte[] ivClientToServer(int length) throws Exception {
        return deriveKey(IV_CLIENT_TO_SERVER, length);
    }

    public byte[] ivServerToClient(int length) throws Exception {
        return deriveKey(IV_SERVER_TO_CLIENT, length);
    }

    public byte[] encryptionKeyClientToServer(int length) throws Exception {
        return deriveKey(ENCRYPTION_KEY_CLIENT_TO_SERVER, length);
    }

    public byte[] encryptionKeyServerToClient(int length) throws Exception {
        return deriveKey(ENCRYPTION_KEY_SERVER_TO_CLIENT, length);
    }

    public byte[] integrityKeyClientToServer(int length) throws Exception {
        return deriveKey(INTEGRITY_KEY_CLIENT_TO_SERVER,length);
    }

    public byte[] integrityKeyServerToClient(int length) throws Exception {
        return deriveKey(INTEGRITY_KEY_SERVER_TO_CLIENT, length);
    }

    @Override
    public String toString() {
        // The shared key is left out of this text; only the hash factory, the session id and the
        // exchange hash appear, joined by fixed texts from the decoded table.
        return strings[4] +
                hashFactory + strings[0] +
                Arrays.toString(sessionId) + strings[3] +
                Arrays.toString(exchangeHash) +
                '}';
    }

    /**
     * The result has exactly length bytes. A longer digest is cut, for example 32 bytes cut to 16.
     * A shorter digest is grown through expandKey, for example 32 bytes grown to 64. An
     * equal-length digest comes back as is when the flag is false; otherwise it goes through
     * expandKey, whose loop does not run.
     */
    private byte[] deriveKey(byte name, int length) throws Exception {
        boolean disabled = Mac$OperationException.isDisabled();
        byte[] hash = hashFactory.newHash()
                .update(sharedKey)
                .update(sessionId)
                .update(name)
                .update(exchangeHash)
                .digest();
        if (disabled) {
            if (hash.length == length) {
                return hash;
            }
        }

        if (hash.length > length) {
            return this.truncate(hash, length);
        }

        return this.expandKey(hash, length);
    }

    /**
     * Builds a fresh array of exactly length bytes and fills it from the digest through
     * ByteArrays.copy.
     */
    private byte[] truncate(byte[] key, int length) {
        byte[] truncated = new byte[length];
        return ByteArrays.copy(key, truncated);
    }

    /**
     * Each round hashes the shared key, the session id and every byte gathered so far, then
     * appends that digest. With 32-byte digests and length 80, the buffer grows 32, 64, 96 and is
     * then cut to 80.
     */
    private byte[] expandKey(byte[] initial, int length) throws Exception {
        boolean active = Mac$OperationException.isActive();
        ByteArrayBuffer buffer = new ByteArrayBuffer();

        try {
            buffer.write(initial);

            while (buffer.length() < length) {
                byte[] mac = hashFactory.newHash()
                        .update(sharedKey)
                        .update(sessionId)
                        .update(buffer.data(), 0, buffer.length())
                        .digest();

                if (active) {
                    break;
                }
                buffer.write(mac);
            }

            byte[] truncated = new byte[length];
            return ByteArrays.copy(buffer.data(), truncated);
        } catch (IOException e) {
            throw new RuntimeException(strings[2], e);
        }
    }

    /**
     * Holds five decoded texts: indices 0, 3 and 4 build toString and index 2 is the expandKey
     * error message.
     */
    private static final String[] strings;

    static {
        // Decodes the encoded texts, read as two blocks of length-prefixed chunks.
        String data = "";
        String[] decoded = new String[5];
        int count = 0;
        int dataLength = data.length();
        int position = -1;
        // Uses the same two-block, length-prefixed layout as the other tables in this package,
        // with its own first lengths (15, then 12), keys (95, then 103) and seven masks.
        int chunkLength = 15;
        int key = 95;
        boolean lastBlock = false;
        while (true) {
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 110;
                }
                chars[index] ^= key ^ mask;
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                chunkLength = 12;
                position = -1;
                key = 103;
                lastBlock = true;
            }
        }
        strings = decoded;
    }
}
