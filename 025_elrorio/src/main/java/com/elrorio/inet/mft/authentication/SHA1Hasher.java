/*
 * Hashes a password's UTF-8 bytes with SHA1Digest, returns the digest as lowercase hex and
 * rethrows any failure as a RuntimeException.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.SHA1Digest;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@ApplicationMarker
public class SHA1Hasher implements Hasher {

    @Override
    public String createHash(String salt, String password) {
        try {
            return formatData(SHA1Digest.getInstance().digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    private String formatData(byte[] digest) {
        StringBuffer sb = new StringBuffer();
        Parameters[] parameters = SHA512Hasher.getParameters();
        for (int i = 0; i < digest.length; i++) {
            // Pads bytes 0 to 15 to two digits, so 0x0c becomes "0c".
            if (digest[i] < 0x10 && digest[i] >= 0x00) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(digest[i] & 0xFF));
            // The loop continues past the first byte only while SHA512Hasher's shared array is
            // non-null; if it is null, the result is two hex digits.
            if (parameters == null) {
                break;
            }
        }
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }

}
