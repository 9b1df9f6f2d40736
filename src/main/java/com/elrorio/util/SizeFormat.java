package com.elrorio.util;

import java.text.DecimalFormat;

public class SizeFormat {

    public static String formatSize(double value) {
        SizeUnit unit = SizeUnit.valueOf(value);
        String pattern = unit.factor == 1 ? PATTERNS[0] : PATTERNS[1];
        DecimalFormat format = new DecimalFormat(pattern + " " + unit.unit);
        return format.format(value / unit.factor);
    }

    public static String formatSizeWith(double value, String pattern) {
        SizeUnit unit = SizeUnit.valueOf(value);
        DecimalFormat format = new DecimalFormat(pattern + " " + unit.unit);
        return format.format(value / unit.factor);
    }

    private SizeFormat() {}

    private static final String[] PATTERNS;

    // Decodes the pattern table.
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0005';
        int index = -1;

        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (92 ^ mask));
                position++;
            } while (position < chars.length);

            strings[count++] = new String(chars).intern();

            if ((index += chunkLength) >= encodedLength)
                break;
            chunkLength = encoded.charAt(index);
        }

        PATTERNS = strings;
    }
}
