/*
 * Computes a lowercase hex digest of a password's UTF-8 bytes, using an algorithm named by a
 * string decoded at class load and the provider from SecurityProviders, and rethrows any failure
 * unchecked. It also owns the static Parameters array that the formatData methods of MD5Hasher,
 * SHA1Hasher, SHA256Hasher, SHA384Hasher and this class read, and that SHA256Hasher replaces
 * through setParameters.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.SecurityProviders;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

@ApplicationMarker
public class SHA512Hasher implements Hasher {
    /**
     * Starts as a non-null four-element array, so until something stores null, each hasher prints
     * every digest byte.
     */
    private static Parameters[] parameters = new Parameters[4];
    private static final String algorithm;

    static {
        // decodes the algorithm name
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 75;
                    break;
                case 4:
                    key = 91;
                    break;
                case 5:
                    key = 16;
                    break;
                default:
                    key = 5;
                    break;
            }
            // Each character is XORed with a mask from the cycling key and handled on its own; the
            // result is interned.
            chars[index] = (char) (chars[index] ^ (26 ^ key));
            index++;
        } while (index < chars.length);
        algorithm = new String(chars).intern();
    }

    @Override
    public String createHash(String salt, String password) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm, SecurityProviders.getProvider());
            byte[] digest = messageDigest.digest(password.getBytes(StandardCharsets.UTF_8));
            return formatData(digest);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    private String formatData(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        // Fetched once per call, so a swap during the loop does not change this result.
        Parameters[] current = getParameters();
        for (int i = 0; i < digest.length; i++) {
            // Pads bytes 0 to 15 to two digits, so 0x03 becomes "03".
            if (digest[i] < 0x10 && digest[i] >= 0x00) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(digest[i] & 0xFF));
            if (current == null) {
                break;
            }
        }
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }

    public static void setParameters(Parameters[] mParameters) {
        // Accepts null, and storing null makes later formatting by these hashers emit only the
        // first byte's two digits.
        parameters = mParameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
