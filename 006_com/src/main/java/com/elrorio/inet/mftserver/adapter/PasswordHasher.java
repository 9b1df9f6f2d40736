package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PasswordHasher {

    public static final int SALT_SIZE = 32;
    private static final int KEY_SIZE = 32;
    private static final int KEY_BITS = 160;
    private static final int ITERATIONS = 10000;
    private static final String algorithm = "".intern();

    public static byte[] hashPassword(String password) throws Exception {
        return deriveKey(password, newSalt(), KEY_BITS);
    }

    // Result is the salt followed by the derived key
    private static byte[] deriveKey(String password, byte[] salt, int keyBits) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, keyBits);
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
        byte[] dk = factory.generateSecret(spec).getEncoded();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        result.write(salt);
        result.write(dk);
        return result.toByteArray();
    }

    public static boolean verifyPassword(String password, byte[] token) throws Exception {
        byte[] salt = ArrayUtils.copy(token, 0, new byte[SALT_SIZE]);
        byte[] verify = deriveKey(password, salt, KEY_BITS);
        return ArrayUtils.startsWith(verify, token, verify.length);
    }

    private static byte[] newSalt() throws Exception {
        SecureRandom random = ProviderSource.secureRandom();
        byte[] salt = new byte[SALT_SIZE];
        random.nextBytes(salt);
        return salt;
    }

    private PasswordHasher() {}
}
