package com.elrorio.inet.keys;

import com.elrorio.util.Assert;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FingerprintGenerator implements Fingerprinter {

    private static final MessageDigest digest;

    public String fingerprint(byte[] data) {
        Assert.notNull(data);

        byte[] hash = digest.digest(data);
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < hash.length; i++) {
            if (i > 0) {
                sb.append(':');
            }

            String hex = Integer.toHexString(hash[i] & 0xff);

            if (hex.length() == 1) {
                sb.append('0');
            }

            sb.append(hex);
        }

        return sb.toString();
    }

    private static char[] decodeChars(String string) {
        char[] value = string.toCharArray();
        if (value.length < 2)
            value[0] ^= 0x62;
        return value;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] value) {
        for (int i = 0, length = value.length; i < length; i++)
            value[i] ^= (i % 5 == 0 ? 119 : (i % 5 == 1 ? 71 : (i % 5 == 2 ? 99 : (i % 5 == 3 ? 110 : 98))));
        return new String(value).intern();
    }

    static {
        MessageDigest tmpDigest = null;

        try {
            tmpDigest = MessageDigest.getInstance(decodeString(decodeChars("")));
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(decodeString(decodeChars("")));
        }

        digest = tmpDigest;
    }
}
