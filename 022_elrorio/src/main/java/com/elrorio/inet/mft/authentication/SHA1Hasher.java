/*
 * Hashes the UTF-8 bytes of the password with SHA1Digest and returns the digest as lowercase hex;
 * the id argument is not part of the hash input.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.SHA1Digest;
import com.elrorio.util.ApplicationMarker;

import java.nio.charset.StandardCharsets;

@ApplicationMarker
public class SHA1Hasher implements Hasher {

    @Override
    public String createHash(String id, String password) {
        try {
            return formatData(SHA1Digest.getInstance().digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable e) {
            // Every exception or error from encoding or digesting is rethrown as an unchecked
            // RuntimeException that wraps the cause.
            throw new RuntimeException(e);
        }
    }

    private String formatData(byte[] hash) {
        StringBuffer result = new StringBuffer();
        String[] strings = SHA512Hasher.getStrings();
        for (int i = 0; i < hash.length; i++) {
            // A single-digit byte such as 7 is padded to "07". Masking with 255 turns a negative
            // byte such as -16 into 240, giving "f0".
            if (0 <= hash[i] && hash[i] < 16)
                result.append('0');
            result.append(Integer.toHexString(hash[i] & 255));

            if (strings == null) break;
        }
        return result.toString().toLowerCase();
    }
}
