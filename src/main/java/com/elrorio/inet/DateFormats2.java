package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats2 {

    public static final String PATTERN;

    private static final String[] strings;

    public static String formatDate(long value) {
        String formattedDate = new SimpleDateFormat(PATTERN).format(new Date(value));
        return String.format(strings[0], formattedDate);
    }

    public static long parseDate(String date) {
        date = date.substring(0, date.length() - 1);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(strings[2]);
            return sdf.parse(date).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private DateFormats2() {
    }

    static {
        // Decodes the packed string table: each chunk is prefixed by its length.
        String[] decoded = new String[3];
        int stringIdx = 0;
        String packed = "";
        int len = "".length();
        char c = '\u0003';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + c).toCharArray();
            int charIdx = 0;
            do {
                int mask;
                switch (charIdx % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[charIdx] = (char) (chars[charIdx] ^ (32 ^ mask));
                charIdx++;
            } while (charIdx < chars.length);
            decoded[stringIdx++] = new String(chars).intern();
            if ((position += c) < len) {
                c = packed.charAt(position);
            } else {
                break;
            }
        }

        strings = decoded;
        PATTERN = strings[1];
    }
}
