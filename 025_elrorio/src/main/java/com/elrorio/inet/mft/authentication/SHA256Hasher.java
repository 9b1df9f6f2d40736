/*
 * Computes a lowercase hex digest of a password's UTF-8 bytes, using the algorithm named by a
 * string decoded once at class load and the provider from SecurityProviders. Formatting depends on
 * the static array held by SHA512Hasher. After each hash, this class may replace that array, which
 * changes how later hashes from any of the hashers are formatted.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.SecurityProviders;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

@ApplicationMarker
public class SHA256Hasher implements Hasher {

    private static final String algorithm;

    static {
        // decodes the algorithm name
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 18;
                    break;
                case 4:
                    key = 27;
                    break;
                case 5:
                    key = 110;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (89 ^ key));
            index++;
        } while (index < chars.length);
        algorithm = new String(chars).intern();
    }

    @Override
    public String createHash(String salt, String password) {
        String hash;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm, SecurityProviders.getProvider());
            byte[] digest = messageDigest.digest(password.getBytes(StandardCharsets.UTF_8));
            hash = formatData(digest);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
        // This runs after formatting, so a replacement array affects only later calls; the new
        // one-element array is non-null, so those calls print every byte.
        if (Parameters.getFlags() != null) {
            SHA512Hasher.setParameters(new Parameters[1]);
        }
        return hash;
    }

    private String formatData(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        Parameters[] parameters = SHA512Hasher.getParameters();
        for (int i = 0; i < digest.length; i++) {
            // Pads bytes 0 to 15 to two digits, so 0x0a becomes "0a".
            if (digest[i] < 0x10 && digest[i] >= 0x00) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(digest[i] & 0xFF));
            if (parameters == null) {
                break;
            }
        }
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }
}
