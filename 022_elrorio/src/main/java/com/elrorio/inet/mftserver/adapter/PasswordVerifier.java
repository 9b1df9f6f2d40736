/*
 * Turns passwords into Base64 hash strings and checks candidates against stored strings. The
 * decoded length of the stored value decides between PasswordHasher and a legacy digest.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Base64Format;

import java.nio.charset.StandardCharsets;

public class PasswordVerifier {

    public static String hashPassword(String password) throws Exception {
        byte[] hash = PasswordHasher.hash(password);
        return Base64Format.formatData(hash);
    }

    public static boolean verifyPassword(String candidate, String storedHash) throws Exception {
        byte[] stored = Base64Format.parseData(storedHash);
        try {
            // Stored values longer than 32 bytes go to PasswordHasher. A value of 32 bytes or
            // fewer, such as a 20-byte one, falls through to the legacy check below.
            if (stored.length > 32) {
                return PasswordHasher.verify(candidate, stored);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        // The candidate is encoded as UTF-8 before digesting, so the stored legacy value must come
        // from the same encoding.
        byte[] legacyHash = com.elrorio.MessageDigests.legacyDigest().digest(candidate.getBytes(StandardCharsets.UTF_8));
        return ArrayUtils.matchesPrefix(legacyHash, stored, legacyHash.length);
    }

    private PasswordVerifier() {}

    private static Exception wrapException(Exception e) {
        // Returns the same exception unchanged, so callers rethrow the original type.
        return e;
    }
}
