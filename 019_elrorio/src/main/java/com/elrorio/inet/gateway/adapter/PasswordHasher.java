/*
 * Hashes passwords into a text value and checks a password against a stored value. hash draws a
 * random 32-byte salt, and derive runs a password-based key derivation of 10000 iterations with
 * the SecretKeyFactory named by the algorithm field, then encodes the salt followed by the key
 * with Base64Format. verify decodes the stored value and takes its first 32 bytes back as the
 * salt, so a match needs the same salt length, iteration count and algorithm as when the value was
 * made. Stored values that decode to fewer than 32 bytes are instead compared against a plain
 * digest from HashFunctions.standard().
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.HashFunctions;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Base64Format;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PasswordHasher {
    /**
     * Salt size in bytes; verify also uses it as the length of the prefix it reads back, so
     * changing it makes existing stored values unreadable.
     */
    private static final int SALT_LENGTH = 32;
    /**
     * Key length in bits, as PBEKeySpec expects, so 160 gives a 20-byte key and a stored value of
     * 32 + 20 = 52 bytes before encoding.
     */
    private static final int KEY_LENGTH = 160;
    /**
     * Part of every derivation, so changing it makes every existing stored value fail to match.
     */
    private static final int ITERATIONS = 10000;
    private static final String algorithm;

    static {
        // Decodes the key factory algorithm name
        char[] tempAlgorithm = "".toCharArray();
        // Each character is XORed with 36 ^ mask, where the mask is picked by position modulo 7
        // and so repeats every seven characters.
        for (int i = 0; i < tempAlgorithm.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 63;
                    break;
            }
            tempAlgorithm[i] = (char) (tempAlgorithm[i] ^ (36 ^ mask));
        }
        // Set once at class load and read by derive for every SecretKeyFactory lookup.
        algorithm = new String(tempAlgorithm).intern();
    }

    /**
     * Only static methods are offered, so no instances are made.
     */
    private PasswordHasher() {}

    /**
     * Each call draws a new salt, so hashing the same password twice gives different values;
     * either one passes verify.
     */
    public static String hash(String password) throws Exception {
        return derive(password, generateSalt(), KEY_LENGTH);
    }

    // Values long enough to hold a salt are salted derived keys (160 bits, or 20 bits in the older form); shorter ones are plain digests.
    public static boolean verify(String password, String storedValue) throws Exception {
        boolean isAppendedSalt = true;
        byte[] storedBytes = Base64Format.parseData(storedValue);
        byte[] storedSalt = new byte[SALT_LENGTH];
        // A 52-byte decoded value, for example, takes the salted path; any decoded value under 32
        // bytes takes the digest path.
        if (storedBytes.length >= SALT_LENGTH) {
            storedSalt = ArrayUtils.copy(storedBytes, 0, storedSalt);
        } else {
            isAppendedSalt = false;
        }

        if (isAppendedSalt) {
            String hashedPassword = derive(password, storedSalt, KEY_LENGTH);
            // Comparison is on the encoded strings: derive rebuilds salt plus key from the stored
            // salt, so equal input gives the identical string. The second derivation runs only
            // when the first does not match.
            return hashedPassword.equals(storedValue) || derive(password, storedSalt, KEY_LENGTH / 8).equals(storedValue);
        } else {
            // The password is digested as UTF-8 bytes and compared byte by byte with the whole
            // decoded value.
            byte[] sha = HashFunctions.standard().hash(password.getBytes(StandardCharsets.UTF_8));
            return Arrays.equals(sha, storedBytes);
        }
    }

    /**
     * The output puts the salt first and the key after it, which is the layout verify depends on
     * when it reads the salt from the prefix.
     */
    private static String derive(String password, byte[] salt, int keyLength)
            throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException, IOException {
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, keyLength);
        // The factory is looked up on every call, so an algorithm the runtime lacks fails here
        // with NoSuchAlgorithmException rather than at class load.
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
        byte[] key = factory.generateSecret(keySpec).getEncoded();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(salt);
        outputStream.write(key);
        return Base64Format.formatData(outputStream.getData());
    }

    /**
     * A new SecureRandom fills all 32 bytes on every call.
     */
    private static byte[] generateSalt() {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        return salt;
    }
}
