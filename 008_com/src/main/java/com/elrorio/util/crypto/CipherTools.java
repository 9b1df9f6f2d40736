/*
 * Static helpers that build javax.crypto ciphers and derive fixed-length key bytes from passwords
 * or data by repeated message digesting. createCipher does the JCE lookup and initialisation for
 * both modes. password2Key and createHashedKey stretch a digest to the requested length by hashing
 * the collected output again until it is long enough, then truncate it. JCE failures are wrapped
 * in the checked CreationException.
 */
package com.elrorio.util.crypto;

import com.elrorio.util.Buffer;
import com.elrorio.util.StringTools;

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
     * Index 0 is used as a character encoding name and index 1 as a MessageDigest algorithm name.
     */
    private static final String[] digestNames = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public static Cipher createEncipher(String name, byte[] key, byte[] iv, String provider) throws CreationException {
        return createCipher(name, Cipher.ENCRYPT_MODE, key, iv, provider);
    }

    public static Cipher createDecipher(String name, byte[] key, byte[] iv, String provider) throws CreationException {
        return createCipher(name, Cipher.DECRYPT_MODE, key, iv, provider);
    }

    /**
     * A null name yields a NullCipher, which passes data through unchanged. Otherwise the provider
     * is used only when StringTools accepts it as a valid string. The cipher is always initialised
     * with an IvParameterSpec, so iv must be non-null and must fit the chosen mode.
     */
    public static Cipher createCipher(String name, int mode, byte[] key, byte[] iv, String provider) throws CreationException {
        if (name == null) {
            return new NullCipher();
        }

        try {
            Cipher cipher = StringTools.isValidString(provider) ? Cipher.getInstance(name, provider) : Cipher.getInstance(name);
            String algorithmName = name.substring(0, name.indexOf(""));
            cipher.init(mode, new SecretKeySpec(key, algorithmName), new IvParameterSpec(iv));
            return cipher;
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    /**
     * The first round digests the encoded password, and each later round digests all bytes
     * collected so far and appends the result, until at least oLength bytes exist. Example: with a
     * 20-byte digest and oLength 24, round one gives 20 bytes, round two appends the digest of
     * those 20 to reach 40, and the first 24 are returned.
     */
    public static byte[] password2Key(char[] password, int oLength) throws CreationException {
        try {
            MessageDigest digest = MessageDigest.getInstance(digestNames[1]);
            Buffer buffer = new Buffer(oLength);
            byte[] dataToDigest = StringTools.encode(new String(password), digestNames[0]);

            while (buffer.getLength() < oLength) {
                buffer.append(digest.digest(dataToDigest));
                dataToDigest = buffer.toByteArray();
            }

            // Truncates the collected bytes to exactly oLength.
            byte[] oData = new byte[oLength];
            System.arraycopy(buffer.getBuffer(), 0, oData, 0, oData.length);
            return oData;
        } catch (NoSuchAlgorithmException e) {
            throw new CreationException(e);
        }
    }

    /**
     * Hashes data once and, if the digest is shorter than keyLength, extends it with enlargeKey
     * before copying out the first keyLength bytes. A keyLength of zero gives an empty array. Any
     * exception, including an unknown algorithm or provider, becomes a CreationException.
     */
    public static byte[] createHashedKey(byte[] data, int keyLength, String algorithm, String provider) throws CreationException {
        try {
            MessageDigest digest = StringTools.isValidString(provider) ? MessageDigest.getInstance(algorithm, provider) : MessageDigest.getInstance(algorithm);
            byte[] retVal = digest.digest(data);

            if (retVal.length < keyLength) {
                retVal = enlargeKey(retVal, keyLength, digest);
            }
            byte[] key = new byte[keyLength];
            System.arraycopy(retVal, 0, key, 0, key.length);
            return key;
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    /**
     * Encodes the string with the charset named in digestNames[0] before hashing.
     */
    public static byte[] createHashedKey(String data, int keyLength, String algorithm, String provider) throws CreationException {
        try {
            return createHashedKey(data.getBytes(digestNames[0]), keyLength, algorithm, provider);
        } catch (UnsupportedEncodingException e) {
            throw new CreationException(e);
        }
    }

    /**
     * Each pass digests the whole output so far and appends the result, so the output can be
     * longer than keyLength. Example: with a 16-byte digest and keyLength 40, the output grows
     * from 16 to 32 to 48 bytes, and the caller keeps the first 40.
     */
    private static byte[] enlargeKey(byte[] ret, int keyLength, MessageDigest digest) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(ret);
        while (bos.size() < keyLength) {
            digest.reset();
            digest.update(bos.toByteArray());
            bos.write(digest.digest());
        }
        return bos.toByteArray();
    }

    private CipherTools() {
        // not instantiable
    }

    /**
     * Checked wrapper for any failure while creating ciphers or keys.
     */
    public static class CreationException extends Exception {

        public CreationException() {
            super();
        }

        public CreationException(String message) {
            super(message);
        }

        public CreationException(Throwable cause) {
            super(cause);
        }

        public CreationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static char[] decodeChars(String str) {
        char[] b = str.toCharArray();
        if (b.length < 2) {
            b[0] ^= 0x6e;
        }
        return b;
    }

    // XOR each char with a five-value rolling key
    private static String decodeString(char[] b) {
        for (int i = 0; i < b.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 106; break;
                case 1: key = 117; break;
                case 2: key = 71; break;
                case 3: key = 63; break;
                default: key = 110; break;
            }
            b[i] = (char) (b[i] ^ key);
        }
        return new String(b).intern();
    }
}
