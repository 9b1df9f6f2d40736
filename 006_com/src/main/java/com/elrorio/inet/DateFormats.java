package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormats {

    private static final String parseFormat;
    private static final String[] strings;

    private DateFormats() {
    }

    public static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(strings[0], Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(strings[1]));
        return format.format(date);
    }

    public static Date parse(String string) throws Exception {
        try {
            if (string == null) {
                return new Date();
            }

            SimpleDateFormat format = new SimpleDateFormat(parseFormat, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone(strings[2]));
            return format.parse(string);
        } catch (Exception e) {
            // unparsable input falls back to the current date
            return new Date();
        }
    }

    static {
        // decodes the string table, stored in two parts with different keys
        String[] decoded = new String[4];
        int count = 0;
        int[] masks = {120, 9, 19, 6, 87, 38, 28};
        String data = "";
        int length = data.length();
        char chunkLength = '\u001d';
        int key = 111;
        boolean lastPart = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u0003';
            key = 21;
            index = -1;
            lastPart = true;
        }
        strings = decoded;
        parseFormat = strings[3];
    }
}
