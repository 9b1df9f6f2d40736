/*
 * Checks and creates stored password hashes kept as Base64 text. verifyPassword decodes the stored
 * value and picks a scheme by its byte length: longer values go to PasswordHasher2, the rest are
 * compared against a digest of the UTF-8 password. hashPassword always produces the
 * PasswordHasher2 form, Base64-encoded.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Base64Format;

import java.nio.charset.StandardCharsets;

public class PasswordHasher {

    public static boolean verifyPassword(String password, String hashString) throws Exception {
        byte[] hash = Base64Format.parseData(hashString);
        try {
            // Example: a decoded value of 48 bytes takes the PasswordHasher2 path, while one of
            // exactly 32 bytes falls through to the digest comparison.
            if (hash.length > 32) {
                return PasswordHasher2.verify(password, hash);
            }
        } catch (Exception e) {
            throw checkException(e);
        }
        // shorter stored values are plain digests of the password
        byte[] digest = com.elrorio.Digests.instance().digest(password.getBytes(StandardCharsets.UTF_8));
        return ArrayUtils.equals(digest, hash, digest.length);
    }

    public static String hashPassword(String password) throws Exception {
        return Base64Format.formatData(PasswordHasher2.hash(password));
    }

    private PasswordHasher() {
    }

    /**
     * Returns the exception unchanged, so the original is rethrown.
     */
    private static Exception checkException(Exception e) {
        return e;
    }
}
