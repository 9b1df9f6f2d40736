package com.elrorio.inet.keys;

import com.elrorio.util.Assert;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Calculates a digest of the given data and formats it as colon-separated hex bytes.
 *
 */
public class HexDigestHasher implements Hasher2 {
    private static final MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance(xorToString(toXorChars("")));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(xorToString(toXorChars("")));
        }
    }

    @Override
    public String hash(byte[] data) {
        Assert.notNull(data);
        
        byte[] hash = digest.digest(data);
        StringBuffer response = new StringBuffer();
        
        for (int i = 0; i < hash.length; ++i) {
            if (i > 0) {
                response.append(':');
            }

            String hexStr = Integer.toHexString(hash[i] & 0xFF);
            if (hexStr.length() == 1) {
                response.append('0');
            }
            response.append(hexStr);
        }

        return response.toString();
    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 113);
        }
        return chars;
    }

    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ (
                  (i % 5 == 0) ? 15
                : (i % 5 == 1) ? 48
                : (i % 5 == 2) ? 23
                : (i % 5 == 3) ? 70
                : 113
            ));
        }
        return new String(data).intern();
    }
}
