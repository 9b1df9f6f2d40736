/*
 * Hashes the UTF-8 bytes of the password with a MessageDigest built from a decoded algorithm name
 * and the provider from SecurityProviders, and returns the digest as lowercase hex. It also owns a
 * static String array that every hasher here reads through getStrings before formatting.
 * SHA256Hasher may replace that array through setStrings, and createHash here checks it to decide
 * whether to set flags in Parameters.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.ApplicationMarker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@ApplicationMarker
public class SHA512Hasher implements Hasher {

    /**
     * Shared by all instances and by every hasher in this package that calls getStrings; it starts
     * as a 5-slot array and stays non-null until setStrings is given null.
     */
    private static String[] strings = new String[5];

    private static final String algorithm = decode("".toCharArray());

    private static String decode(char[] chars) {
        int[] mask = {86, 24, 39, 25, 123, 39, 12};
        int i = 0;
        do {
            chars[i] ^= 37 ^ mask[i % 7];
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String createHash(String id, String password) {
        // The table is read before digesting, so if another call replaces it meanwhile, the
        // decision below still uses the value seen here.
        String[] strings = getStrings();
        String hash;
        try {
            hash = formatData(MessageDigest.getInstance(algorithm, SecurityProviders.getProvider()).digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        // Only when the table was null at the start of this call are Parameters' flags set to a
        // new 4-slot int array.
        if (strings == null) {
            Parameters.setFlags(new int[4]);
        }
        return hash;
    }

    private String formatData(byte[] hash) {
        StringBuilder result = new StringBuilder();
        String[] strings = getStrings();
        for (int i = 0; i < hash.length; i++) {
            if (0 <= hash[i] && hash[i] < 16)
                result.append('0');
            result.append(Integer.toHexString(hash[i] & 255));

            if (strings == null) break;
        }
        return result.toString().toLowerCase();
    }

    /**
     * Replaces the table for all later readers in every hasher; null is stored as is.
     */
    public static void setStrings(String[] strings) {
        SHA512Hasher.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
