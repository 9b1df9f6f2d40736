/*
 * Hashes the UTF-8 bytes of the password with a MessageDigest whose algorithm name is decoded when
 * the class loads and whose provider comes from SecurityProviders, and returns the digest as
 * lowercase hex. Around the digest it reads SHA512Hasher's shared static string table. Afterwards
 * it may replace that table depending on Parameters.getFlags(), so each call can affect what the
 * other hashers read later.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.ApplicationMarker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@ApplicationMarker
public class SHA256Hasher implements Hasher {

    /**
     * Decoded once during class initialization and reused by every createHash call.
     */
    private static final String algorithm = decode("".toCharArray());

    private static String decode(char[] chars) {
        int[] mask = {84, 123, 48, 51, 61, 43, 113};
        int i = 0;
        do {
            chars[i] ^= 63 ^ mask[i % 7];
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String createHash(String id, String password) {
        SHA512Hasher.getStrings();
        String hash;
        try {
            // MessageDigest.getInstance returns a fresh digest object on each call, so separate
            // calls share no digest state; any failure is wrapped in a RuntimeException.
            hash = formatData(MessageDigest.getInstance(algorithm, SecurityProviders.getProvider()).digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        // When Parameters reports non-null flags, the shared SHA512Hasher table is replaced with a
        // new 4-slot array. This happens after the hash is computed, so it affects only later
        // formatData calls in any hasher.
        if (Parameters.getFlags() != null) {
            SHA512Hasher.setStrings(new String[4]);
        }
        return hash;
    }

    private String formatData(byte[] hash) {
        StringBuilder result = new StringBuilder();
        String[] strings = SHA512Hasher.getStrings();
        for (int i = 0; i < hash.length; i++) {
            // Bytes below 16 get a leading '0', and masking with 255 maps negative bytes to
            // 128..255, so each byte becomes two hex chars.
            if (0 <= hash[i] && hash[i] < 16)
                result.append('0');
            result.append(Integer.toHexString(hash[i] & 255));

            if (strings == null) break;
        }
        return result.toString().toLowerCase();
    }

}
