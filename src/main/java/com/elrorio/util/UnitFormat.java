package com.elrorio.util;

import java.text.DecimalFormat;

public class UnitFormat {

    private UnitFormat() {}

    public static String format(double numberOfBytes) {
        SizeUnit su = SizeUnit.valueOf(numberOfBytes);
        String pattern = su.factor == 1L ? strings[0] : strings[1];
        DecimalFormat df = new DecimalFormat(pattern + " " + su.unit);
        return df.format(numberOfBytes / su.factor);
    }

    /**
     * Formats a byte number to a size/abbreviation form using the given pattern.
     *
     * @param numOfBytes the number (in byte unit)
     * @param pattern the DecimalFormat pattern placed before the unit
     * @return the String
     */
    public static String formatWith(double numOfBytes, String pattern) {
        SizeUnit su = SizeUnit.valueOf(numOfBytes);
        DecimalFormat df = new DecimalFormat(pattern + " " + su.unit);
        return df.format(numOfBytes / su.factor);
    }

    private static final String strings[];

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        while (true) {
            position++;
            char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
            for (int k = 0; k < chunk.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chunk[k] = (char) (chunk[k] ^ (117 ^ mask));
            }
            decoded[count++] = new String(chunk).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
