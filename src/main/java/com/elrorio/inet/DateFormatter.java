package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {

    private DateFormatter() {

    }

    public static String format(Date value) {
        SimpleDateFormat format = new SimpleDateFormat(dateSettings[0], Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(dateSettings[1]));
        return format.format(value);
    }

    public static Date parse(String value) throws Exception {
        if (value == null) {
            return new Date();
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateSettings[2], Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone(dateSettings[3]));
            return format.parse(value);
        } catch (Exception e) {
            return new Date();
        }
    }

    private static final String[] dateSettings;

    // Decodes the string table: two encoded blocks, each split into length-prefixed parts.
    static {
        String encoded = "";
        int mixerA = encoded.length();
        int index1 = -1, index2 = 0;
        String[] result = new String[4];
        char mixer = 29;
        int key = 93;
        int stage = -1;
        decode:
        while (true) {
            String part = encoded.substring(++index1, index1 + mixer);
            char[] arr = part.toCharArray();
            int len = arr.length;
            int b = 0;
            do {
                arr[b] = (char) (arr[b] ^ (key ^ new char[]{52, 126, 60, 6, 42, 57, 69}[b % 7]));
                b++;
            } while (b < len);
            String strPart = new String(arr).intern();
            switch (stage) {
                case 0:
                    result[index2++] = strPart;
                    index1 += mixer;
                    if (index1 < mixerA) {
                        mixer = encoded.charAt(index1);
                        break;
                    }
                    dateSettings = result;
                    pattern = dateSettings[2];
                    break decode;
                default:
                    result[index2++] = strPart;
                    index1 += mixer;
                    if (index1 < mixerA) {
                        mixer = encoded.charAt(index1);
                    } else {
                        encoded = "";
                        mixerA = encoded.length();
                        index1 = -1;
                        mixer = 29;
                        key = 80;
                        stage = 0;
                    }
                    break;
            }
        }
    }

    private static final String pattern;
}
