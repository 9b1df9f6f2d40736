package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;

/**
 * This class is used write public keys in PEM encoded files.
 * It takes the encoded binary representation of the key
 * and then encodes it using Base64 encoder.
 */
public class PemPublicKeyWriter implements DataWriter<PublicKey> {
    private static final String[] strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public void write(PublicKey key, OutputStream stream) throws IOException {
        try {

            StringBuilder builder = new StringBuilder(strings[2]);

            builder.append(Base64Format.formatData(key.getEncoded()));
            builder.append(strings[0]);

            byte[] bytes = StringTools.encode(builder.toString(), strings[1]);
            stream.write(bytes);

        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    /**
     * Convert string to corresponding xor chars sequence.
     *
     * @param s string to process
     * @return array of xor chars
     */
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x3B;
        }
        return result;
    }

    /**
     * Decode xor chars sequence to string.
     *
     * @param chars xor chars sequence
     * @return decoded string
     */
    private static String xorDecode(char[] chars) {
        int i;
        int n = chars.length;
        for (i = 0; n > i; i = i + 1) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
