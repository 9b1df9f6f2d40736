/*
 * Turns a password into a lowercase hexadecimal MD5 digest. createHash encodes the password with a
 * character encoding name fixed once by the static initializer, passes the bytes to MD5Digest and
 * hands the digest to formatData. Any failure while encoding or digesting is rethrown as an
 * unchecked RuntimeException. The class shares the static counter SHA1Hasher.hashCount with
 * SHA1Hasher: it reads the counter on entry and, only while AbstractEvent.enabled is set, stores
 * it back incremented by one.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.MD5Digest;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

public class MD5Hasher implements Hasher {
    private static final String encoding;

    static {
        String encoded = "";
        // Runs once when the class loads, so every createHash call uses the same encoding name.
        String decoded = decodeString(toKeyChars(encoded));

        encoding = decoded;
    }

    public String createHash(String salt, String password) {
        int count = SHA1Hasher.hashCount;
        String hash;
        try {
            MD5Digest digester = new MD5Digest();
            byte[] digest = digester.digest(StringTools.encode(password, encoding));
            hash = formatData(digest);
        } catch (Throwable e) {
            // Wrapping Throwable means callers never see a checked exception from this method.
            throw new RuntimeException(e);
        }
        if (AbstractEvent.enabled) {
            count++;
            SHA1Hasher.hashCount = count;
        }
        return hash;
    }

    private String formatData(byte[] digest) {
        int count = SHA1Hasher.hashCount;
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xff turns a signed byte into 0..255, so -1 becomes 255 and is written
            // "ff" rather than a negative value.
            int hashByte = 0xff & digest[i];

            // A value below 16, such as 10, would print as one digit "a"; the leading '0' gives
            // "0a", so each byte takes exactly two characters.
            if (0 <= hashByte && hashByte < 0x10) {
                result.append('0');
            }

            result.append(Integer.toHexString(hashByte));

            if (count != 0) {
                break;
            }
        }

        return result.toString().toLowerCase();
    }

    /**
     * When the input is shorter than two characters, the first character also gets XORed with 25,
     * the same value the fifth key slot uses.
     */
    private static char[] toKeyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        for (; length > index; index++) {
            chars[index] ^= index % 5 == 0 ? (char) 117 : index % 5 == 1 ? (char) 102 : index % 5 == 2 ? (char) 40 :
                index % 5 == 3 ? (char) 124 : (char) 25;
        }
        // Interning makes equal decoded text share one String instance.
        return new String(chars).intern();
    }
}
