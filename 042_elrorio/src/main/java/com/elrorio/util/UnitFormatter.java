package com.elrorio.util;

import java.text.DecimalFormat;

/**
 * Formats for floats based on units.
 */
public class UnitFormatter {

    private UnitFormatter() {
    }

    public static String format2(double size) {
        SizeUnit su = SizeUnit.forSize(size);
        String decimal = su.factor == 1 ? messages[1] : messages[0];
        return new DecimalFormat(decimal + ' ' + su.unit).format(size / su.factor);
    }

    public static String formatWith(double size, String decimal) {
        SizeUnit su = SizeUnit.forSize(size);
        return new DecimalFormat(decimal + ' ' + su.unit).format(size / su.factor);
    }

    private static final String[] messages;
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (
                        chars[index] ^ (19 ^
                        ((index % 7) == 0 ? 13 :
                        ((index % 7) == 1 ? 111 :
                        ((index % 7) == 2 ? 30 :
                        ((index % 7) == 3 ? 12 :
                        ((index % 7) == 4 ? 80 :
                        ((index % 7) == 5 ? 97 :
                        37)))))))
                );
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = strings;
    }
}
