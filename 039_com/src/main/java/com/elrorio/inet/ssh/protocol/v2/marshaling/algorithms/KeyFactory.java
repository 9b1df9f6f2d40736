package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Digest;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.util.Arrays;

public class KeyFactory {
    private static final byte IV_C2S_TAG = 65;
    private static final byte IV_S2C_TAG = 66;
    private static final byte ENC_KEY_C2S_TAG = 67;
    private static final byte ENC_KEY_S2C_TAG = 68;
    private static final byte INTEGRITY_KEY_C2S_TAG = 69;
    private static final byte INTEGRITY_KEY_S2C_TAG = 70;

    private final Digest hashFactory;
    private final byte[] sharedSecret;
    private final byte[] exchangeHash;
    private final byte[] sessionId;

    public KeyFactory(Digest hashFactory, byte[] sharedSecret, byte[] exchangeHash, byte[] sessionId) {
        Parameters.assertNotNull(hashFactory);
        this.hashFactory = hashFactory;
        Parameters.assertNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Parameters.assertNotNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        Parameters.assertNotNull(sessionId);
        this.sessionId = sessionId;
    }

    public byte[] ivClientToServer(int requiredBytes) throws Exception {
        return deriveKey(IV_C2S_TAG, requiredBytes);
    }

    public byte[] ivServerToClient(int requiredBytes) throws Exception {
        return deriveKey(IV_S2C_TAG, requiredBytes);
    }

    public byte[] encryptionKeyClientToServer(int requiredBytes) throws Exception {
        return deriveKey(ENC_KEY_C2S_TAG, requiredBytes);
    }

    public byte[] encryptionKeyServerToClient(int requiredBytes) throws Exception {
        return deriveKey(ENC_KEY_S2C_TAG, requiredBytes);
    }

    public byte[] integrityKeyClientToServer(int requiredBytes) throws Exception {
        return deriveKey(INTEGRITY_KEY_C2S_TAG, requiredBytes);
    }

    public byte[] integrityKeyServerToClient(int requiredBytes) throws Exception {
        return deriveKey(INTEGRITY_KEY_S2C_TAG, requiredBytes);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[0]).append(hashFactory).
          append(labels[1]).append(Arrays.toString(this.exchangeHash)).
          append(labels[2]).append(Arrays.toString(sessionId)).
          append('}').
          toString();
    }

    private byte[] deriveKey(byte tag, int bytes) throws Exception {
        // hash(K || H || tag || session_id)
        byte[] output;
        here:{
            output = hashFactory.create().update(sharedSecret).update(exchangeHash).update(tag).update(sessionId).digest();
            try {
                if (output.length == bytes)
                    break here;
            } catch (RuntimeException ex) {
                throw toException(ex);
            }
            try {
                if (output.length > bytes) {
                    return truncate(output, bytes);
                }
            } catch (RuntimeException ex) {
                throw toException(ex);
            }
            return expandKey(output, bytes);
        }
        return output;
    }

    private byte[] truncate(byte[] key, int requiredLength) {
        return ArrayUtils.copy(key, new byte[requiredLength]);
    }

    // extends the key with hash(K || H || key so far) until it is long enough
    private byte[] expandKey(byte[] key, int requiredLength) throws Exception {
        int debugInline = ComponentCompressionFactory.controlFlag();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            stream.write(key);
            while (stream.position() < requiredLength) {
                byte[] nextKey = hashFactory.create().update(sharedSecret).update(exchangeHash).update(stream.buffer(), 0, stream.position()).
                  digest();
                if (debugInline != 0) {
                    break;
                }
                stream.write(nextKey);
            }
            return ArrayUtils.copy(stream.buffer(), new byte[requiredLength]);
        } catch (IOException exception) {
            throw new RuntimeException(labels[4], exception);
        }
    }

    private static Exception toException(Exception ex) {
        return ex;
    }

    private static final String[] labels;

    static {
        // decodes the packed text constants
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u0011';
        int position = -1;
        int key = 63;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u000f';
            position = -1;
            key = 88;
        }
        labels = decoded;
    }

}
