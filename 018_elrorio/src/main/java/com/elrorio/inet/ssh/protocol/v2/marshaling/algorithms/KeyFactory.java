package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.ArrayUtils;
import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.Preconditions;
import com.elrorio.StreamDigest;

import java.io.IOException;
import java.util.Arrays;

/**
 * Key factory which can be used by any key-exchange method to derive keys from the shared secret.
 *
 */
public class KeyFactory {

    private static final byte ivClientToServerLabel = 'A';
    private static final byte ivServerToClientLabel = 'B';
    private static final byte encryptionKeyClientToServerLabel = 'C';
    private static final byte encryptionKeyServerToClientLabel = 'D';
    private static final byte integrityKeyClientToServerLabel = 'E';
    private static final byte integrityKeyServerToClientLabel = 'F';

    private final StreamDigest macFactory;
    private final byte[] sharedSecret;
    private final byte[] sessionId;
    private final byte[] exchangeHash;

    private static final String[] messages;

    // Decodes the packed string constants.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int index = -1;
        outer: while (true) {
            int key = 121;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toScrambleChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000f';
                        index = -1;
                        break;
                }
                key = 42;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public KeyFactory(StreamDigest macFactory, byte[] sharedSecret, byte[] sessionId, byte[] exchangeHash) {
        Preconditions.requireNonNull(macFactory);
        this.macFactory = macFactory;

        Preconditions.requireNonNull(sharedSecret);
        this.sharedSecret = sharedSecret;

        Preconditions.requireNonNull(sessionId);
        this.sessionId = sessionId;

        Preconditions.requireNonNull(exchangeHash);
        this.exchangeHash = exchangeHash;
    }

    /** Derives the `client to server` IV. The derived key is cut or extended to the specified <code>length</code>. */
    public byte[] ivClientToServer(int length) {
        return deriveKey(ivClientToServerLabel, length);
    }

    /** Derives the `server to client` IV. The derived key is cut or extended to the specified <code>length</code>. */
    public byte[] ivServerToClient(int length) {
        return deriveKey(ivServerToClientLabel, length);
    }

    /**
     * Derives the `client to server` encryption key. The derived key is cut or extended to the specified
     * <code>length</code>.
     */
    public byte[] encryptionKeyClientToServer(int length) {
        return deriveKey(encryptionKeyClientToServerLabel, length);
    }

    /**
     * Derives the `server to client` encryption key. The derived key is cut or extended to the specified
     * <code>length</code>.
     */
    public byte[] encryptionKeyServerToClient(int length) {
        return deriveKey(encryptionKeyServerToClientLabel, length);
    }

    /**
     * Derives the `client to server` integrity (MAC) key. The derived key is cut or extended to the specified
     * <code>length</code>.
     */
    public byte[] integrityKeyClientToServer(int length) {
        return deriveKey(integrityKeyClientToServerLabel, length);
    }

    /**
     * Derives the `server to client` integrity (MAC) key. The derived key is cut or extended to the specified
     * <code>length</code>.
     */
    public byte[] integrityKeyServerToClient(int length) {
        return deriveKey(integrityKeyServerToClientLabel, length);
    }

    @Override
    public String toString() {
        return messages[0] + macFactory + messages[1] + Arrays.toString(sessionId) + messages[4]
                + Arrays.toString(exchangeHash) + '}';
    }

    private byte[] deriveKey(byte label, int length) {
        byte[] key = macFactory.reset().update(sharedSecret).update(sessionId).update(label).update(exchangeHash).digest();

        if (key.length == length) {
            return key;
        } else if (key.length > length) {
            return copyPrefix(key, length);
        } else {
            return expandKey(key, length);
        }
    }

    private byte[] copyPrefix(byte[] key, int length) {
        return ArrayUtils.copy(key, new byte[length]);
    }

    private byte[] expandKey(byte[] key, int length) {
        int initCode = Mac.OperationException.getInitCode();
        GrowableByteArrayOutputStream blocks = new GrowableByteArrayOutputStream();
        try {
            blocks.write(key); // 1st block
            // append the digest over everything written so far until the requested length is reached
            while (blocks.getCount() < length) {
                byte[] nextBlock = macFactory.reset().update(sharedSecret).update(sessionId).update(blocks.getBuffer(), 0, blocks.getCount()).digest();
                blocks.write(nextBlock);
                if (initCode == 0)
                    break;
            }
            return ArrayUtils.copy(blocks.getBuffer(), new byte[length]);
        } catch (IOException e) {
            throw new RuntimeException(messages[2], e);
        }
    }

    static private char[] toScrambleChars(String value) {
        char[] word = value.toCharArray();
        if (word.length < 2) {
            word[0] ^= 28;
        }
        return word;
    }

    static private String decodeString(int size, char[] word) {
        char[] em = word;
        int sp = 0;
        while (em.length > sp) {
            char mr = em[sp];
            int dcc = 0;
            switch (sp % 7) {
                case 0:
                    dcc = 37;
                    break;
                case 1:
                    dcc = 107;
                    break;
                case 2:
                    dcc = 27;
                    break;
                case 3:
                    dcc = 29;
                    break;
                case 4:
                    dcc = 59;
                    break;
                case 5:
                    dcc = 18;
                    break;
                default:
                    dcc = 28;
                    break;
            }
            em[sp] = (char) (mr ^ (size ^ dcc));
            sp++;
        }
        return new String(em).intern();
    }
}
