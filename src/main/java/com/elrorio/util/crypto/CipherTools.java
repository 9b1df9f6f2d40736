/*
 * Builds initialized JCE ciphers and turns passwords or raw key bytes into fixed-length keys
 * through repeated message digests. Cipher creation uses an optional provider, initializes the
 * cipher with a secret key and an initialization vector, and wraps any failure in the checked
 * CreationException. Key derivation hashes the input, then keeps hashing the accumulated bytes and
 * appending the result until there are enough, and truncates to the requested size. The digest and
 * charset names used for passwords come from a table filled in the static initializer.
 */
package com.elrorio.util.crypto;

import com.elrorio.util.Buffer;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherTools {

    /**
     * Slot 0 names the digest and slot 1 the charset, used by password2Key and by the string form
     * of createHashedKey.
     */
    private static final String[] values;

    /**
     * Checked wrapper for a failure in cipher, digest or encoding setup; StringCrypter turns it
     * into unchecked exceptions.
     */
    public static class CreationException extends Exception {

        public CreationException(Throwable cause) {
            super(cause);
        }
    }

    public static Cipher createEncipher(String algorithm, byte[] key, byte[] initVector, String providerName) throws CipherTools.CreationException {
        // Mode 1 is Cipher.ENCRYPT_MODE.
        return createCipher(algorithm, 1, key, initVector, providerName);
    }

    public static Cipher createDecipher(String algorithm, byte[] key, byte[] initVector, String providerName) throws CipherTools.CreationException {
        // Mode 2 is Cipher.DECRYPT_MODE.
        return createCipher(algorithm, 2, key, initVector, providerName);
    }

    public static Cipher createCipher(String algorithm, int mode, byte[] key, byte[] initVector, String providerName) throws CipherTools.CreationException {
        if (algorithm == null) {
            // A null algorithm yields a NullCipher, which passes input through unchanged and
            // ignores the key and vector.
            return new NullCipher();
        } else {
            try {
                Cipher result;
                // A provider name is used only when StringTools.isValidString accepts it;
                // otherwise the default provider lookup applies.
                if (StringTools.isValidString(providerName)) {
                    result = Cipher.getInstance(algorithm, providerName);
                } else {
                    result = Cipher.getInstance(algorithm);
                }

                String wAlg = algorithm.substring(0, algorithm.indexOf(""));
                // If the algorithm rejects the key or the vector, init throws, and the catch turns
                // that into a CreationException.
                result.init(mode, new SecretKeySpec(key, wAlg), new IvParameterSpec(initVector));
                return result;
            } catch (Exception e) {
                throw new CipherTools.CreationException(e);
            }
        }
    }

    public static byte[] password2Key(char[] password, int size) throws CipherTools.CreationException {
        boolean flag = StringCrypter.counter != 0;

        try {
            MessageDigest md = MessageDigest.getInstance(values[0]);
            Buffer buffer = new Buffer(size);
            // The password is encoded with the charset from slot 1 before hashing.
            byte[] nextData = StringTools.encode(new String(password), values[1]);

            // Example with a 20-byte digest: for size 16, round one appends the digest of the
            // password bytes, the buffer holds 20 bytes, and the first 16 are returned. For size
            // 32, a second round appends the digest of those 20 bytes, giving 40, which is cut to
            // 32.
            while(buffer.getLength() < size) {
                buffer.append(md.digest(nextData));
                // Each round hashes everything accumulated so far, not just the latest digest.
                nextData = buffer.toByteArray();
                if (flag) {
                    ++AbstractEvent.counter;
                    break;
                }
            }

            byte[] result = new byte[size];
            // Copying only size bytes drops any surplus digest output.
            System.arraycopy(buffer.getBuffer(), 0, result, 0, result.length);
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new CipherTools.CreationException(e);
        }
    }

    /**
     * Hashes the key bytes once with the named digest and provider, stretches the hash through
     * enlargeKey only when it is shorter than keySize, then keeps exactly keySize bytes. Any
     * failure, including an unknown algorithm or provider, becomes a CreationException.
     */
    public static byte[] createHashedKey(byte[] keyBytes, int keySize, String algorithm, String provider) throws CipherTools.CreationException {
        int count = StringCrypter.counter;
        byte[] result;

        try {
            MessageDigest messageDigest;
            if (StringTools.isValidString(provider)) {
                messageDigest = MessageDigest.getInstance(algorithm, provider);
            } else {
                messageDigest = MessageDigest.getInstance(algorithm);
            }

            byte[] hash = messageDigest.digest(keyBytes);
            if (hash.length < keySize) {
                hash = enlargeKey(hash, keySize, messageDigest);
            }

            result = new byte[keySize];
            System.arraycopy(hash, 0, result, 0, result.length);
        } catch (Exception e) {
            throw new CipherTools.CreationException(e);
        }

        if (AbstractEvent.counter != 0) {
            count++;
            StringCrypter.counter = count;
        }

        return result;
    }

    public static byte[] createHashedKey(String keyAsString, int keySize, String algorithm, String provider) throws CipherTools.CreationException {
        try {
            // The string is encoded with the charset from slot 1, the same one password2Key uses.
            byte[] keyBytes = keyAsString.getBytes(values[1]);
            return createHashedKey(keyBytes, keySize, algorithm, provider);
        } catch (UnsupportedEncodingException e) {
            throw new CipherTools.CreationException(e);
        }
    }

    /**
     * Starts from the short hash and keeps appending the digest of all bytes written so far until
     * at least size bytes exist; the result may overshoot, and the caller truncates it. Example:
     * with a 16-byte digest and size 40, the buffer grows from 16 to 32 to 48 bytes.
     */
    private static byte[] enlargeKey(byte[] smallKey, int size, MessageDigest messageDigest) throws IOException {
        boolean flag = StringCrypter.counter != 0;
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        buff.write(smallKey);

        while(buff.size() < size) {
            messageDigest.reset();
            messageDigest.update(buff.toByteArray());
            buff.write(messageDigest.digest());
            if (flag) {
                break;
            }
        }

        return buff.toByteArray();
    }

    /**
     * A private constructor prevents instances; the class only offers static helpers.
     */
    private CipherTools() {
    }

    static {
        values = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; i < length; ++i) {
            switch(i % 5) {
            case 0:
                chars[i] ^= 67;
                break;
            case 1:
                chars[i] ^= 2;
                break;
            case 2:
                chars[i] ^= 53;
                break;
            case 3:
                chars[i] ^= 73;
                break;
            default:
                chars[i] ^= 9;
            }
        }

        return (new String(chars)).intern();
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            int first = chars[0];
            int pos = 0;
            chars[pos] = (char)(first ^ 9);
        }

        return chars;
    }
}
