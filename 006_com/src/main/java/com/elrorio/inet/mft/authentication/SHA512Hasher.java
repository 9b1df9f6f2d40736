/*
 * Hashes a password with MessageDigest and returns the digest as lowercase hex. The algorithm name
 * is built when the class loads, and the provider comes from ProviderSource. The class also owns
 * the static strings array that its own formatData and those of MD5Hasher and SHA1Hasher read. If
 * setStrings is passed null, each of these outputs stops after the first byte's two digits.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.ProviderSource;
import com.elrorio.util.ApplicationMarker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

@ApplicationMarker
public class SHA512Hasher implements Hasher {

    /**
     * Only whether this is null matters to the formatData methods shown. The static block sets it
     * to a three-element array.
     */
    private static String[] strings;

    private static final String algorithm;

    static {
        setStrings(new String[3]);
        // the algorithm name is stored encoded and decoded at class load
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            // The key repeats every seven characters. Index i uses the case for i mod 7, so
            // indexes 1, 8 and 15 share a key.
            switch (i % 7) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 60;
                    break;
                case 4:
                    key = 63;
                    break;
                case 5:
                    key = 7;
                    break;
                default:
                    key = 116;
                    break;
            }
            // Each character is XORed with 27 combined with its position's key.
            chars[i] = (char) (chars[i] ^ (27 ^ key));
            i++;
        } while (i < chars.length);
        algorithm = new String(chars).intern();
    }

    @Override
    public String createHash(String salt, String plainTextPassword) {
        try {
            // If this provider has no implementation for the name, getInstance throws. The catch
            // below wraps that exception.
            MessageDigest sha = MessageDigest.getInstance(algorithm, ProviderSource.getProvider());
            byte[] digest = sha.digest(plainTextPassword.getBytes(StandardCharsets.UTF_8));
            return formatData(digest);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    private String formatData(byte[] bData) {
        StringBuilder ret = new StringBuilder();
        // Taken once, so replacing the array in the middle of a call does not change that call's
        // result.
        String[] check = getStrings();
        for (int i = 0; i < bData.length; i++) {
            if (0 <= bData[i] && bData[i] < 0x10) {
                ret.append('0');
            }
            ret.append(Integer.toHexString(0xFF & bData[i]));

            // stops after the first byte once the shared state array has been cleared
            if (check == null) {
                break;
            }
        }
        return ret.toString().toLowerCase(Locale.ENGLISH);
    }

    /**
     * This is public and static, so any caller can replace the array for all three hashers, null
     * included.
     */
    public static void setStrings(String[] strings) {
        SHA512Hasher.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

}
