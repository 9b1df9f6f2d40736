/*
 * Builds JCE ciphers and derives fixed-length key bytes by repeated message digests.
 * createEncipher and createDecipher both go through createCipher, and StringCrypter uses
 * password2Key for its key and IV. The key loops read the shared static counters
 * StringCrypter.counter and AbstractEvent.counter, and a nonzero value there cuts expansion to one
 * round. Charset and digest names come from a private table filled once at class load.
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
     * Index 0 names the charset for turning passwords into bytes, and index 1 names the digest
     * algorithm used by password2Key.
     */
    private final static String[] encodedStrings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public static Cipher createEncipher(String algorithm, byte[] key, byte[] iv, String providerName) throws CreationException {
        return createCipher(algorithm, Cipher.ENCRYPT_MODE, key, iv, providerName);
    }

    public static Cipher createDecipher(String algorithm, byte[] key, byte[] iv, String providerName) throws CreationException {
        return createCipher(algorithm, Cipher.DECRYPT_MODE, key, iv, providerName);
    }

    /**
     * A null algorithm yields a NullCipher, which passes data through unchanged. Any exception
     * from lookup or init, such as a bad key length or an unknown provider, comes back as
     * CreationException.
     */
    public static Cipher createCipher(String algorithm, int mode, byte[] key, byte[] iv, String providerName) throws CreationException {
        if (algorithm == null) {
            return new NullCipher();
        }
        try {
            Cipher cipher = StringTools.isValidString(providerName) ? Cipher.getInstance(algorithm, providerName) : Cipher.getInstance(algorithm);
            String keyAlgorithm = algorithm.substring(0, algorithm.indexOf(""));

            cipher.init(mode, new SecretKeySpec(key, keyAlgorithm), new IvParameterSpec(iv));
            return cipher;
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    public static byte[] password2Key(char[] password, int keySize) throws CreationException {
        int counterValue = StringCrypter.counter;
        try {
            MessageDigest digest = MessageDigest.getInstance(encodedStrings[1]);
            Buffer buffer = new Buffer(keySize);
            byte[] bytes = StringTools.encode(new String(password), encodedStrings[0]);

            // Each round digests all bytes gathered so far and appends the result. With a 20-byte
            // digest, a 16-byte key needs one round and a 40-byte key needs two. If
            // StringCrypter.counter was nonzero on entry, the loop bumps AbstractEvent.counter and
            // stops after the first round.
            while (buffer.getLength() < keySize) {
                buffer.append(digest.digest(bytes));
                bytes = buffer.toByteArray();
                if (counterValue != 0) {
                    int eventCounter = AbstractEvent.counter;
                    eventCounter++;
                    AbstractEvent.counter = eventCounter;
                    break;
                }
            }

            // Only the first keySize bytes are kept, so extra output from the last round is
            // dropped.
            byte aux[] = new byte[keySize];
            System.arraycopy(buffer.getBuffer(), 0, aux, 0, aux.length);
            return aux;
        } catch (NoSuchAlgorithmException e) {
            throw new CreationException(e);
        }
    }

    public static byte[] createHashedKey(byte[] hint, int byteCount, String algorithm, String providerName) throws CreationException {
        int counterValue = StringCrypter.counter;
        byte[] key;
        try {
            MessageDigest digest = StringTools.isValidString(providerName) ? MessageDigest.getInstance(algorithm, providerName) : MessageDigest.getInstance(algorithm);

            byte[] hashedKey = digest.digest(hint);
            // Example: a 20-byte digest with byteCount 24 goes through enlargeKey, which appends
            // the digest of those 20 bytes for 40 in all. The first 24 bytes are then copied out.
            // A digest that is already long enough is just truncated.
            if (hashedKey.length < byteCount) {
                hashedKey = enlargeKey(hashedKey, byteCount, digest);
            }
            key = new byte[byteCount];
            System.arraycopy(hashedKey, 0, key, 0, key.length);
        } catch (Exception e) {
            throw new CreationException(e);
        }
        // This runs only after a successful derivation. A nonzero AbstractEvent.counter raises
        // StringCrypter.counter, which later expansion loops read.
        if (AbstractEvent.counter != 0) {
            counterValue++;
            StringCrypter.counter = counterValue;
        }
        return key;
    }

    /**
     * The password is encoded with the charset from encodedStrings[0], so the text and byte forms
     * give equal keys for equal input.
     */
    public static byte[] createHashedKey(String password, int byteCount, String algorithm, String providerName) throws CreationException {
        try {
            return createHashedKey(password.getBytes(encodedStrings[0]), byteCount, algorithm, providerName);
        } catch (UnsupportedEncodingException e) {
            throw new CreationException(e);
        }
    }

    private static byte[] enlargeKey(byte[] key, int byteCount, MessageDigest digest) throws IOException {
        int counterValue = StringCrypter.counter;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(key);
        // Each pass digests everything written so far, not just the last block. A nonzero
        // StringCrypter.counter captured on entry limits this to one pass.
        while (os.size() < byteCount) {
            digest.reset();
            digest.update(os.toByteArray());
            os.write(digest.digest());
            if (counterValue != 0) {
                break;
            }
        }

        return os.toByteArray();
    }

    private CipherTools() {
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (s.charAt(0) ^ 0xd);
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five constants, chosen by its index modulo 5, in the
     * same array. The result is interned.
     */
    private static String xorDecode(char[] chars) {
        char[] allChars = chars;
        int allCount = allChars.length;
        for (int charCount = 0; charCount < allCount; charCount++) {

            char val = allChars[charCount];
            char xor = (char) 0x0d;
            switch (charCount % 5) {
                case 0:
                    xor = (char) 0x1f;
                    break;
                case 1:
                    xor = (char) 0x03;
                    break;
                case 2:
                    xor = (char) 0x63;
                    break;
                case 3:
                    xor = (char) 0x7f;
                    break;
                default:
                    xor = (char) 0x0d;
            }

            val ^= xor;
            allChars[charCount] = val;
        }
        return new String(allChars).intern();
    }

}
