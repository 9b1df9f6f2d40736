/*
 * Pairs a non-null name with a non-null ServerLimitsConfig in final fields. Two toString labels
 * are decoded once at class load from a length-prefixed packed string. toString joins them with
 * the quoted name and the config.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class ResourceBinding {

    public final String name;
    public final ServerLimitsConfig value;
    private static final String[] TEXTS;

    static {
        // Sized for exactly two labels, so the packed string must hold exactly two pieces.
        String[] texts = new String[2];
        String packed = "";
        int count = 0;
        int length = 13;
        int pos = -1;
        // each stored string is preceded by its length
        while (true) {
            // The increment skips the length char before each piece, and starting pos at -1 makes
            // the first 13-char piece begin at 0.
            pos++;
            texts[count++] = decode(packed.substring(pos, pos + length));
            pos += length;
            // The loop stops once pos reaches the end, so the packed string must end right after
            // its last piece.
            if (pos >= packed.length()) {
                break;
            }
            length = packed.charAt(pos);
        }
        TEXTS = texts;
    }

    public ResourceBinding(String name, ServerLimitsConfig value) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public String toString() {
        // The single quote after the name and the closing brace are added here, not taken from the
        // labels.
        return TEXTS[0] +
            name + '\'' +
            TEXTS[1] + value +
            '}';
    }

    // XOR-decodes a stored string
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 97;
                    break;
            }
            // Each char is XORed with 67 combined with the mask for its position modulo 7, then
            // interned so that equal labels share one instance.
            chars[i] = (char) (chars[i] ^ (67 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
