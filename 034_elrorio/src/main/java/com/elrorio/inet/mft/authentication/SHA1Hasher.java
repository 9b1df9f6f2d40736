/*
 * Produces a lowercase hexadecimal digest of a password for the Hasher interface. createHash
 * encodes the password with StringTools.encode and the ALGORITHM constant, digests the bytes with
 * Sha1Digester, and formats each byte as two hex digits. The salt argument is ignored. Any
 * Throwable is wrapped in a RuntimeException.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.Sha1Digester;
import com.elrorio.util.StringTools;

public class SHA1Hasher implements Hasher {

    private static final String ALGORITHM = decode(prepare(""));

    public String createHash(String salt, String password) {
        try {
            return formatData(new Sha1Digester().digest(StringTools.encode(password, ALGORITHM)));
        }
        catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    private String formatData(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Single-digit bytes 0 to 15 are zero-padded. Negative bytes become 128 to 255 through
            // the mask and already print two digits. Example: 5 gives "05" and -16 gives "f0".
            if (0 <= bytes[i] && bytes[i] < 16) {
                buffer.append('0');
            }
            buffer.append(Integer.toHexString(0xFF & bytes[i]));
        }
        // Each byte contributes exactly two characters, so a 20-byte digest becomes a 40-character
        // string.
        return buffer.toString().toLowerCase();
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each character is XORed with the mask for its index modulo 5, and the resulting String
        // is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 103;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
