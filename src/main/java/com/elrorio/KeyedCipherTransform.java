/*
 * Wraps input and output streams in javax.crypto cipher streams that encrypt or decrypt the bytes
 * passing through them with a fixed key. Each wrap builds a new Cipher from the algorithm name and
 * key bytes given to the constructor. The transformation string is formed from a format held in
 * the static messages table. Any failure while building the cipher or wrapping the stream is
 * rethrown as a TransportException.
 */
package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyedCipherTransform implements StreamTransform {
    private static final String label;
    private final String algorithm;
    private final byte[] keyBytes;
    private static final String[] messages;

    static {
        // Splits one packed constant into two decoded parts, and createCipher uses the second part
        // as a format string.
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0013';
        // Starting at -1 makes the first increment land on 0; on later passes the increment steps
        // past the char that holds the next part's length.
        int offset = -1;
        // Each part is prefixed by its length, except the first one
        while (true) {
            offset++;
            String part = decode(19, toChars(packed.substring(offset, offset + partLength)));
            decoded[index++] = part;
            if ((offset += partLength) >= length) {
                break;
            }
            // The char just after a part is read as the length of the part that follows it.
            partLength = packed.charAt(offset);
        }
        messages = decoded;
        label = messages[0];
    }

    public KeyedCipherTransform(String algorithm, byte[] keyBytes) {
        Preconditions.requireNonNull((Object) algorithm);
        this.algorithm = algorithm;
        Preconditions.requireNonNull(keyBytes);
        // The key array is stored as given, so ciphers built later use whatever the array holds at
        // that time.
        this.keyBytes = keyBytes;
    }

    @Override
    public InputStream encrypt(InputStream inputStream) throws IOException {
        try {
            // Encrypting an input stream means the bytes read from the returned stream are the
            // ciphertext of the bytes read from the source.
            return new CipherInputStream(
                    inputStream,
                    createCipher(Cipher.ENCRYPT_MODE));

        } catch (Exception e) {
            throw new TransportException(e);
        }

    }

    @Override
    public InputStream decrypt(InputStream inputStream) throws IOException {
        try {
            return new CipherInputStream(
                    inputStream,
                    createCipher(Cipher.DECRYPT_MODE));

        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    @Override
    public OutputStream encrypt(OutputStream outputStream) throws IOException {
        try {
            // CipherOutputStream emits the final block only when the returned stream is closed, so
            // callers must close it to get complete output.
            return new CipherOutputStream(
                    outputStream,
                    createCipher(Cipher.ENCRYPT_MODE));

        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    @Override
    public OutputStream decrypt(OutputStream outputStream) throws IOException {
        try {
            return new CipherOutputStream(
                    outputStream,
                    createCipher(Cipher.DECRYPT_MODE));

        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    private Cipher createCipher(int mode) throws Exception {
        // A fresh Cipher is made for every stream because a Cipher carries state between updates
        // and cannot serve two streams at once.
        Cipher cipher = Cipher.getInstance(String.format(messages[1], algorithm));
        // The IV is sized to the cipher's block size, so its length follows the chosen algorithm
        // and mode.
        byte[] iv = new byte[cipher.getBlockSize()];
        cipher.init(mode, new SecretKeySpec(keyBytes, algorithm), new IvParameterSpec(iv));
        return cipher;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Decodes an embedded string constant
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
