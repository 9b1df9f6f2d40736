/*
 * Hashes the UTF-8 bytes of the password with a MessageDigest built from a decoded algorithm name
 * and the provider from SecurityProviders, and returns the digest as lowercase hex. The id
 * argument does not enter the hash.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.ApplicationMarker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@ApplicationMarker
public class SHA384Hasher implements Hasher {

    /**
     * Decoded once when the class is initialized; every call then uses the same name.
     */
    private static final String algorithm = decode("".toCharArray());

    private static String decode(char[] chars) {
        int[] mask = {94, 58, 91, 125, 78, 2, 6};
        int i = 0;
        do {
            // The key for each char is 1 ^ mask[i % 7], so it repeats every seven chars.
            chars[i] ^= 1 ^ mask[i % 7];
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String createHash(String id, String password) {

        try {
            // A fresh MessageDigest is made per call; an unknown algorithm, a provider problem or
            // any other throwable is rethrown as a RuntimeException.
            return formatData(MessageDigest.getInstance(algorithm, SecurityProviders.getProvider()).digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }


    private String formatData(byte[] hash) {
        StringBuilder result = new StringBuilder();
        String[] strings = SHA512Hasher.getStrings();
        for (int i = 0; i < hash.length; i++) {
            // Pads 0..15 with a leading zero, so 5 becomes "05"; negative bytes masked with 255
            // already give two hex digits.
            if (0 <= hash[i] && hash[i] < 16)
                result.append('0');
            result.append(Integer.toHexString(hash[i] & 255));

            if (strings == null) break;
        }
        return result.toString().toLowerCase();
    }

}
