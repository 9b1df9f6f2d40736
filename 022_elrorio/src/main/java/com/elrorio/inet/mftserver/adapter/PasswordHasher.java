package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PasswordHasher {

    public static final int SALT_LENGTH = 32;
    private static final int KEY_LENGTH = 32;
    private static final int HASH_LENGTH = 160;
    private static final int ITERATIONS = 10000;
    private static final String ALGORITHM;

    // Decodes the obfuscated literal.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (70 ^ mask));
            index++;
        } while (index < chars.length);
        ALGORITHM = new String(chars).intern();
    }

    public static byte[] hash(String password) throws Exception {
        return deriveHash(password, randomSalt(), HASH_LENGTH);
    }

    private static byte[] deriveHash(String password, byte[] salt, int hashLength) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, hashLength);
        byte[] hash = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(salt);
        stream.write(hash);

        return stream.getBytes();
    }

    public static boolean verify(String password, byte[] storedHash) throws Exception {
        byte[] salt = ArrayUtils.copy(storedHash, 0, new byte[SALT_LENGTH]);
        byte[] hash = deriveHash(password, salt, HASH_LENGTH);
        if (ArrayUtils.matchesPrefix(hash, storedHash, hash.length)) {
            return true;
        }
        // hashes stored with the older 20-bit derived key
        hash = deriveHash(password, salt, HASH_LENGTH / 8);

        return ArrayUtils.matchesPrefix(hash, storedHash, hash.length);
    }

    private static byte[] randomSalt() {
        SecureRandom random = new SecureRandom();
        byte[] saltBytes = new byte[SALT_LENGTH];
        random.nextBytes(saltBytes);

        return saltBytes;
    }

    private PasswordHasher() {
    }
}
