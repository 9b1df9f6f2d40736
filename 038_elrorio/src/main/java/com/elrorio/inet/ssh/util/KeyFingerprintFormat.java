package com.elrorio.inet.ssh.util;

import com.elrorio.Digests;
import com.elrorio.util.Base64Format;
import com.elrorio.util.HexStrings;
import com.elrorio.util.keystore.PublicKeyWriter;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;

public class KeyFingerprintFormat {

    // Fields =========================================================================================================

    private final static PublicKeyWriter serializer;
    private static final String[] texts;

    // Decodes the masked string constants; each chunk is preceded by its length
    static {
        String[] strings = new String[5];
        int count = split("", '\t', 22, strings, 0);
        split("", '\u0015', 7, strings, count);
        texts = strings;
        serializer = new PublicKeyWriter(null);
    }

    // Constructors ===================================================================================================

    private KeyFingerprintFormat() {}

    // Public =========================================================================================================

    public static String format(PublicKey k) {
        return HexStrings
           .format(md5HashOf(k), "");
    }

    public static byte[] md5HashOf(PublicKey k) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            serializer.write(k, baos);
            return Digests.md5().digest(baos.toByteArray());
        } catch (Exception e) {
            throw new IllegalArgumentException(texts[4]);
        }
    }

    public static byte[] parseMd5(String fp) {
        return HexStrings.parse(fp, "");
    }

    public static String formatSha256(PublicKey k) {
        return String.format(texts[0], Base64Format.formatData(sha256HashOf(k)));
    }

    public static byte[] sha256HashOf(PublicKey k) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            serializer.write(k, baos);
            return MessageDigest
               .getInstance(texts[1])
               .digest(baos.toByteArray());
        } catch (Exception e) {
            throw new IllegalArgumentException(texts[3]);
        }
    }

    public static byte[] parseSha256(String fp) {
        try {
            return Base64Format.parseData(fp.startsWith(texts[2]) ?
                  fp.substring(7) : fp);
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    private static int split(String data, char length, int key, String[] out, int count) {
        int index = -1;
        do {
            index++;
            out[count++] = unmask(data.substring(index, index + length), key);
            index += length;
            if (index < data.length()) {
                length = data.charAt(index);
            }
        } while (index < data.length());
        return count;
    }

    private static String unmask(String chunk, int key) {
        int[] masks = {54, 110, 122, 36, 83, 58, 23};
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
