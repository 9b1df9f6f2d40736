package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Base64Format;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PasswordHasher {
    private static final int SALT_LENGTH = 32;
    private static final int KEY_LENGTH = 160;
    private static final int ITERATIONS = 10000;
    private static final String ALGORITHM = decode("".toCharArray(), 33);

    private PasswordHasher() {
    }

    private static String decode(char[] chars, int key) {
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public static String hash(String password) throws Exception {
        byte[] salt = generateSalt();
        return hashWithSalt(password, salt, KEY_LENGTH);
    }

    private static String hashWithSalt(String password, byte[] salt, int keyLength)
            throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException, IOException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, keyLength);
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
        byte[] hash = factory.generateSecret(spec).getEncoded();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(salt);
        bos.write(hash);
        return Base64Format.formatData(bos.toByteArray());
    }

    public static boolean verify(String password, String hashedPassword) throws Exception {
        byte[] salt = ByteArrays.copy(Base64Format.parseData(hashedPassword), 0, new byte[SALT_LENGTH]);
        return hashWithSalt(password, salt, KEY_LENGTH).equals(hashedPassword)
                || hashWithSalt(password, salt, KEY_LENGTH / 8).equals(hashedPassword);
    }

    private static byte[] generateSalt() {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        return salt;
    }
}
