package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * <p>
 * Provides methods for hashing passwords.
 * </p>
 * <p>
 * Hashed password format:
 * <pre>
 * 0 - 31     salt
 * 32 -       derived key
 * </pre>
 * </p>
 */
public class PasswordHasher2 {

    public static final int SALT_LENGTH = 32;
    private static final int HASH_LENGTH = 32;
    private static final int KEY_LENGTH = 160;
    private static final int ITERATIONS = 10000;
    private static final String ALGORITHM = decode("");

    /**
     * Hash password.
     * @param password Password to hash.
     * @return Hashed password.
     * @throws Exception Problem creating hash of password.
     */
    public static byte[] hash(String password) throws Exception {
        byte[] salt = generateSalt();
        return deriveKey(password, salt, KEY_LENGTH);
    }

    /**
     * Derive key from password and salt.
     * @param password Source password.
     * @param salt Salt used in hashing / deriving key.
     * @param keyLength Length of the derived key in bits.
     * @return Salt followed by the derived key.
     * @throws Exception Problem deriving key. 
     */
    private static byte[] deriveKey(String password, byte[] salt, int keyLength) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, keyLength);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        byte[] key = keyFactory.generateSecret(spec).getEncoded();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        result.write(salt);
        result.write(key);
        return result.toByteArray();
    }

    /**
     * Verify that a password matches a hash.
     * @param password Password.
     * @param hash Hashed password.
     * @return True if the password hashes to the provided hash. Otherwise false. 
     * @throws Exception Unable to create hash for provided password or compare the provided hash with a computed hash of the password.
     */
    public static boolean verify(String password, byte[] hash) throws Exception {
        byte[] salt = ArrayUtils.copy(hash, 0, new byte[SALT_LENGTH]);
        byte[] key = deriveKey(password, salt, KEY_LENGTH);
        if (ArrayUtils.startsWith(key, hash, key.length)) {
            return true;
        }
        // hashes stored with the older 20-bit derived key
        key = deriveKey(password, salt, KEY_LENGTH / 8);
        return ArrayUtils.startsWith(key, hash, key.length);
    }

    /**
     * Generate a salt. This salt will be used to hash the password. This generated value will be stored in the
     * hashed password itself.
     * @return Generated salt.
     */
    private static byte[] generateSalt() {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        return salt;
    }

    /**
     * Decodes a string constant stored in encoded form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (65 ^ mask));
        }
        return new String(chars).intern();
    }

    private PasswordHasher2() {
    }
}
